package de.tormevel.matella.renderEngine;

import de.tormevel.matella.entities.Entity;

import org.lwjgl.util.vector.Vector3f;

/**
 * Viewpoint with angles in degrees. It can follow an entity: the camera's angles are the
 * negated entity rotation, so a camera made from an entity and the rotation
 * (-pitch, -yaw, -roll) taken back from it are a round trip.
 */
public class Camera {

	private Vector3f position = new Vector3f(0, 0, 0);
	private float pitch;
	private float yaw;
	private float roll;

	private Entity entity;
	/**
	 * Added to the entity's position, e.g. to put the view at eye height.
	 */
	private Vector3f entityOffset = new Vector3f(0, 0, 0);

	public Camera() {
	}

	/**
	 * Takes the entity's position and angles at once, with no offset.
	 */
	public Camera(Entity entity) {
		this.entity = entity;
		updatePosition();
	}

	/**
	 * The position is a new vector, so moving the camera does not move the entity.
	 */
	public void updatePosition() {
		position = Vector3f.add(entity.getPosition(), entityOffset, null);
		pitch = -entity.getRotation().x;
		yaw = -entity.getRotation().y;
		roll = -entity.getRotation().z;
	}

	public Vector3f getPosition() {
		return position;
	}

	public void setPosition(Vector3f position) {
		this.position = position;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public float getYaw() {
		return yaw;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public float getRoll() {
		return roll;
	}

	public void setRoll(float roll) {
		this.roll = roll;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public void setEntityOffset(Vector3f entityOffset) {
		this.entityOffset = entityOffset;
	}
}
