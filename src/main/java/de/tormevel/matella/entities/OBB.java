package de.tormevel.matella.entities;

import org.lwjgl.util.vector.Vector3f;

/**
 * Oriented box hitbox in the entity's model space. Rotation is in degrees; scale holds the half
 * extents, so scale 1 spans -1 to 1.
 */
public class OBB implements Hitbox {

	private Vector3f position;
	private Vector3f rotation;
	private Vector3f scale;

	public OBB(Vector3f position, Vector3f rotation, Vector3f scale) {
		this.position = position;
		this.rotation = rotation;
		this.scale = scale;
	}

	public Vector3f getPosition() {
		return position;
	}

	public Vector3f getRotation() {
		return rotation;
	}

	public Vector3f getScale() {
		return scale;
	}
}
