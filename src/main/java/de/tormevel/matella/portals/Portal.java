/*
 * Represents one end of a linked portal pair and maps things seen through it to the other end.
 * getDestinationCamera and getDestinationLights use one shared mapping. A point is first moved
 * into this portal's translated frame, then rotated about the y axis by 180 minus the difference
 * of the two portals' y rotations, then translated to the destination's position. Only position
 * and y rotation take part; scale and the x and z rotations are ignored. A destination must be set
 * before these methods run, because they read its position and rotation.
 */
package de.tormevel.matella.portals;

import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.renderEngine.Light;
import de.tormevel.matella.toolbox.Maths;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

public class Portal {

	private Vector3f position;
	private Vector3f rotation;
	private Vector3f scale;
	private Portal destination = null;
	private float renderDistance;
	/**
	 * Both flags start true. PortalRenderer draws a portal only when both are set, and renders the
	 * view through it only when it also has a destination within render distance.
	 */
	private boolean active = true, rendered = true;

	private String name;

	public Portal(Vector3f position, Vector3f rotation, Vector3f scale, float renderDistance) {
		this.position = position;
		this.rotation = rotation;
		this.scale = scale;
		this.renderDistance = renderDistance;

		// The default name is the current time in milliseconds as text; setName replaces it.
		name = System.currentTimeMillis() + "";
	}

	public Camera getDestinationCamera(Camera cam) {
		Vector4f camPos = new Vector4f(cam.getPosition().x, cam.getPosition().y, cam.getPosition().z, 1);

		// Inverting the translation-only matrix expresses the camera relative to this portal; w is
		// 1 so the translation applies.
		Matrix4f p1Trans = Maths.createTransformationMatrix(position, new Vector3f(0,0,0), new Vector3f(1,1,1));
		Matrix4f p1TransInvert = Matrix4f.invert(p1Trans, null);
		Vector4f camP1ModelSpace = Matrix4f.transform(p1TransInvert, camPos, null);

		Matrix4f rotMatrix = new Matrix4f();
		// Example: this portal at y rotation 90 and destination at 0 give 180 - 90 = 90 degrees.
		// Equal rotations give a half turn, moving an offset of (0,0,5) to (0,0,-5) on the far
		// side of the destination.
		rotMatrix.rotate((float) Math.toRadians(180 - (getRotation().y - destination.getRotation().y)), new Vector3f(0,1,0));
		Vector4f rotated = Matrix4f.transform(rotMatrix, camP1ModelSpace, null);

		Matrix4f p2Trans = Maths.createTransformationMatrix(destination.position, new Vector3f(0,0,0), new Vector3f(1,1,1));
		Vector4f finalCam = Matrix4f.transform(p2Trans, rotated, null);

		// The yaw uses the opposite sign of the rotation difference used above. The % limits the
		// magnitude but keeps negatives: camera yaw -10 with a difference of -200 gives -30.
		float yaw = cam.getYaw() + 180 + getRotation().y - destination.getRotation().y;
		yaw = yaw % 360;

		// Pitch and roll are copied unchanged because the mapping only turns about the y axis.
		Camera res = new Camera();
		res.setPosition(new Vector3f(finalCam.x, finalCam.y, finalCam.z));
		res.setPitch(cam.getPitch());
		res.setYaw(yaw);
		res.setRoll(cam.getRoll());

		return res;
	}

	/**
	 * Returns a list the same length as lights, aligned index for index with getDestinationLights,
	 * which keeps input order. Index 0 is always the original. Each other index gets either the
	 * original or its mapped copy. An empty list makes get(0) throw.
	 */
	public List<Light> getLights(List<Light> lights) {
		List<Light> combinedLights = new ArrayList<Light>();

		List<Light> destLights = getDestinationLights(lights);

		combinedLights.add(lights.get(0)); //add sun

		for(int i = 1; i < lights.size(); i++) { //don't steal the sun
			// The original is kept only when the destination is another portal and the original is
			// at least as far from this portal as its copy. For example, squared distances of 81
			// against 16 keep the original, while 16 against 81 take the copy. A portal linked to
			// itself always takes the copies.
			if(destination != this && !(Vector3f.sub(this.position, lights.get(i).getPosition(), null).lengthSquared() < Vector3f.sub(this.position, destLights.get(i).getPosition(), null).lengthSquared())) {
				combinedLights.add(lights.get(i));
			}else{
				combinedLights.add(destLights.get(i));
			}
		}

		return combinedLights;
	}

	/**
	 * Applies the same mapping as getDestinationCamera to each light position and builds new Light
	 * objects that reuse the color and attenuation.
	 */
	public List<Light> getDestinationLights(List<Light> lights) {
		List<Light> res = new ArrayList<Light>();

		for(Light light : lights) {
			Vector4f pos = new Vector4f(light.getPosition().x, light.getPosition().y, light.getPosition().z, 1);

			Matrix4f p1Trans = Maths.createTransformationMatrix(position, new Vector3f(0,0,0), new Vector3f(1,1,1));
			Matrix4f p1TransInvert = Matrix4f.invert(p1Trans, null);
			Vector4f posP1ModelSpace = Matrix4f.transform(p1TransInvert, pos, null);

			Matrix4f rotMatrix = new Matrix4f();
			rotMatrix.rotate((float) Math.toRadians(180 - (getRotation().y - destination.getRotation().y)), new Vector3f(0,1,0));
			Vector4f rotated = Matrix4f.transform(rotMatrix, posP1ModelSpace, null);

			Matrix4f p2Trans = Maths.createTransformationMatrix(destination.position, new Vector3f(0,0,0), new Vector3f(1,1,1));
			Vector4f finalPos = Matrix4f.transform(p2Trans, rotated, null);

			res.add(new Light(new Vector3f(finalPos.x, finalPos.y, finalPos.z), light.getColor(), light.getAttenuation()));
		}

		return res;
	}

	public Vector3f getPosition() {
		return position;
	}

	public void setPosition(Vector3f position) {
		this.position = position;
	}

	public Vector3f getRotation() {
		return rotation;
	}

	public void setRotation(Vector3f rotation) {
		this.rotation = rotation;
	}

	public Vector3f getScale() {
		return scale;
	}

	public void setScale(Vector3f size) {
		this.scale = size;
	}

	public Portal getDestination() {
		return destination;
	}

	public void setDestination(Portal destination) {
		this.destination = destination;
	}

	/**
	 * PortalSorter compares portals with this value, which avoids a square root and keeps the same
	 * order as the true distance.
	 */
	public float getDistanceSquared(Camera camera) {
		return Vector3f.sub(camera.getPosition(), this.position, null).lengthSquared();
	}

	public float getDistance(Camera camera) {
		return Vector3f.sub(camera.getPosition(), this.position, null).length();
	}

	public float getRenderDistance() {
		return renderDistance;
	}

	public void setRenderDistance(float renderDistance) {
		this.renderDistance = renderDistance;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean isActive) {
		this.active = isActive;
	}

	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
