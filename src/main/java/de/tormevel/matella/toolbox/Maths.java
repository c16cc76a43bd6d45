package de.tormevel.matella.toolbox;

import de.tormevel.matella.renderEngine.Camera;

import java.util.List;

import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

/**
 * Matrix helpers. All angles are in degrees.
 */
public class Maths {

	/**
	 * Scales first, then rotates about z, y and x in that order, then translates.
	 */
	public static Matrix4f createTransformationMatrix(Vector3f translation, Vector3f rotation, Vector3f scale) {
		Matrix4f matrix = new Matrix4f();
		Matrix4f.translate(translation, matrix, matrix);
		Matrix4f.rotate((float) Math.toRadians(rotation.x), new Vector3f(1, 0, 0), matrix, matrix);
		Matrix4f.rotate((float) Math.toRadians(rotation.y), new Vector3f(0, 1, 0), matrix, matrix);
		Matrix4f.rotate((float) Math.toRadians(rotation.z), new Vector3f(0, 0, 1), matrix, matrix);
		Matrix4f.scale(scale, matrix, matrix);
		return matrix;
	}

	/**
	 * For GUI quads: the rotation turns about z in square pixels, so x is stretched by the
	 * display's aspect ratio around it and the quad keeps its shape. z is not scaled.
	 */
	public static Matrix4f createTransformationMatrix(Vector2f translation, float rotation, Vector2f scale) {
		Matrix4f matrix = new Matrix4f();
		Matrix4f.translate(translation, matrix, matrix);
		if(rotation != 0) {
			float aspectRatio = (float) Display.getWidth() / (float) Display.getHeight();
			Matrix4f.scale(new Vector3f(1 / aspectRatio, 1, 1), matrix, matrix);
			Matrix4f.rotate((float) Math.toRadians(rotation), new Vector3f(0, 0, 1), matrix, matrix);
			Matrix4f.scale(new Vector3f(aspectRatio, 1, 1), matrix, matrix);
		}
		Matrix4f.scale(new Vector3f(scale.x, scale.y, 1), matrix, matrix);
		return matrix;
	}

	/**
	 * Perspective projection with fov as the vertical field of view. The aspect ratio is the
	 * display's, so a display must be open.
	 */
	public static Matrix4f createProjectionMatrix(float near, float far, float fov) {
		float aspectRatio = (float) Display.getWidth() / (float) Display.getHeight();
		float yScale = (float) (1f / Math.tan(Math.toRadians(fov / 2f)));
		float xScale = yScale / aspectRatio;
		float frustumLength = far - near;

		Matrix4f matrix = new Matrix4f();
		matrix.m00 = xScale;
		matrix.m11 = yScale;
		matrix.m22 = -((far + near) / frustumLength);
		matrix.m23 = -1;
		matrix.m32 = -((2 * near * far) / frustumLength);
		matrix.m33 = 0;
		return matrix;
	}

	/**
	 * Maps the box left..right, bottom..top, -near..-far onto -1..1 on each axis.
	 */
	public static Matrix4f createOrthographicMatrix(float left, float right, float bottom, float top, float near, float far) {
		Matrix4f matrix = new Matrix4f();
		matrix.m00 = 2 / (right - left);
		matrix.m11 = 2 / (top - bottom);
		matrix.m22 = -2 / (far - near);
		matrix.m30 = -(right + left) / (right - left);
		matrix.m31 = -(top + bottom) / (top - bottom);
		matrix.m32 = -(far + near) / (far - near);
		return matrix;
	}

	/**
	 * View matrix from eye looking at center. up only has to lie off the viewing direction; it
	 * need not be at right angles to it.
	 */
	public static Matrix4f lookAt(Vector3f eye, Vector3f center, Vector3f up) {
		Vector3f forward = Vector3f.sub(center, eye, null);
		forward.scale(1 / forward.length());
		Vector3f side = Vector3f.cross(forward, up, null);
		side.scale(1 / side.length());
		Vector3f newUp = Vector3f.cross(side, forward, null);

		Matrix4f matrix = new Matrix4f();
		matrix.m00 = side.x;
		matrix.m10 = side.y;
		matrix.m20 = side.z;
		matrix.m01 = newUp.x;
		matrix.m11 = newUp.y;
		matrix.m21 = newUp.z;
		matrix.m02 = -forward.x;
		matrix.m12 = -forward.y;
		matrix.m22 = -forward.z;
		matrix.m30 = -Vector3f.dot(side, eye);
		matrix.m31 = -Vector3f.dot(newUp, eye);
		matrix.m32 = Vector3f.dot(forward, eye);
		return matrix;
	}

	/**
	 * Builds Rx(pitch) * Ry(yaw) * Rz(roll) * T(-position): a point is first moved by minus the
	 * camera's position, then turned by roll about z, yaw about y and pitch about x.
	 */
	public static Matrix4f createViewMatrix(Camera camera) {
		Matrix4f viewMatrix = new Matrix4f();
		Matrix4f.rotate((float) Math.toRadians(camera.getPitch()), new Vector3f(1, 0, 0), viewMatrix, viewMatrix);
		Matrix4f.rotate((float) Math.toRadians(camera.getYaw()), new Vector3f(0, 1, 0), viewMatrix, viewMatrix);
		Matrix4f.rotate((float) Math.toRadians(camera.getRoll()), new Vector3f(0, 0, 1), viewMatrix, viewMatrix);
		Vector3f position = camera.getPosition();
		Matrix4f.translate(new Vector3f(-position.x, -position.y, -position.z), viewMatrix, viewMatrix);
		return viewMatrix;
	}

	/**
	 * Casts a ray from origin along direction against the triangles moved by matrix and returns
	 * the nearest hit in front of the origin, or null. Both faces count. direction need not be a
	 * unit vector; hits beyond its length are found too, so callers compare the distance
	 * themselves.
	 */
	public static Vector3f intersects(List<Triangle> triangles, Matrix4f matrix, Vector3f origin, Vector3f direction) {
		float nearest = Float.MAX_VALUE;

		for(Triangle triangle : triangles) {
			Vector3f[] v = new Vector3f[3];
			for(int i = 0; i < 3; i++) {
				Vector3f corner = triangle.getVertices()[i];
				Vector4f moved = Matrix4f.transform(matrix, new Vector4f(corner.x, corner.y, corner.z, 1), null);
				v[i] = new Vector3f(moved.x, moved.y, moved.z);
			}

			// Solves origin + t * direction = v0 + u * edge1 + w * edge2 (Moeller-Trumbore). The
			// sign of det tells which face the ray meets, so only a ray parallel to the plane
			// (det 0) is skipped.
			Vector3f edge1 = Vector3f.sub(v[1], v[0], null);
			Vector3f edge2 = Vector3f.sub(v[2], v[0], null);
			Vector3f p = Vector3f.cross(direction, edge2, null);
			float det = Vector3f.dot(edge1, p);
			if(det == 0) continue;

			Vector3f s = Vector3f.sub(origin, v[0], null);
			float u = Vector3f.dot(s, p) / det;
			if(u < 0 || u > 1) continue;
			Vector3f q = Vector3f.cross(s, edge1, null);
			float w = Vector3f.dot(direction, q) / det;
			if(w < 0 || u + w > 1) continue;

			float t = Vector3f.dot(edge2, q) / det;
			if(t >= 0 && t < nearest) {
				nearest = t;
			}
		}

		if(nearest == Float.MAX_VALUE) return null;
		return new Vector3f(origin.x + direction.x * nearest, origin.y + direction.y * nearest, origin.z + direction.z * nearest);
	}
}
