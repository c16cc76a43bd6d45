package de.tormevel.matella.entities;

import org.lwjgl.util.vector.Vector3f;

/**
 * Sphere hitbox. The position is in the entity's model space; the radius is scale times the
 * entity's x scale.
 */
public class CollisionSphere implements Hitbox {

	private Vector3f position;
	private float scale;

	public CollisionSphere(Vector3f position, float scale) {
		this.position = position;
		this.scale = scale;
	}

	public Vector3f getPosition() {
		return position;
	}

	public float getScale() {
		return scale;
	}
}
