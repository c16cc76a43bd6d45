package de.tormevel.matella.toolbox;

import de.tormevel.matella.renderEngine.Camera;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector4f;

/**
 * The six planes of the camera's view volume in world space: left, right, bottom, top, near and
 * far. Each plane (a, b, c, d) has a unit normal pointing inwards, so a point p is inside it when
 * a*p.x + b*p.y + c*p.z + d >= 0.
 */
public class ViewFrustrum {

	private Matrix4f projection;

	private Vector4f[] planes = new Vector4f[6];

	/**
	 * The projection matrix already holds fov, near, far and aspect, so only it is kept.
	 */
	public ViewFrustrum(float fov, float near, float far, float aspect, Matrix4f projection) {
		this.projection = projection;
	}

	/**
	 * Takes the planes from the rows of projection x view: each is the last row plus or minus one
	 * of the first three.
	 */
	public void update(Camera camera) {
		Matrix4f m = Matrix4f.mul(projection, Maths.createViewMatrix(camera), null);
		// Row i of an lwjgl matrix is (m0i, m1i, m2i, m3i).
		Vector4f row0 = new Vector4f(m.m00, m.m10, m.m20, m.m30);
		Vector4f row1 = new Vector4f(m.m01, m.m11, m.m21, m.m31);
		Vector4f row2 = new Vector4f(m.m02, m.m12, m.m22, m.m32);
		Vector4f row3 = new Vector4f(m.m03, m.m13, m.m23, m.m33);

		planes[0] = normalise(Vector4f.add(row3, row0, null));
		planes[1] = normalise(Vector4f.sub(row3, row0, null));
		planes[2] = normalise(Vector4f.add(row3, row1, null));
		planes[3] = normalise(Vector4f.sub(row3, row1, null));
		planes[4] = normalise(Vector4f.add(row3, row2, null));
		planes[5] = normalise(Vector4f.sub(row3, row2, null));
	}

	/**
	 * Divides by the length of the normal, so plane values are distances.
	 */
	private static Vector4f normalise(Vector4f plane) {
		float length = (float) Math.sqrt(plane.x * plane.x + plane.y * plane.y + plane.z * plane.z);
		plane.scale(1 / length);
		return plane;
	}
}
