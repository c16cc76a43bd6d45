package de.tormevel.matella.triggers;

import org.lwjgl.util.vector.Vector3f;

/**
 * A named box in the world that marks a place, such as the player's spawn point.
 */
public class Trigger {

	private String name;
	private Vector3f position;
	private Vector3f rotation;
	private Vector3f scale;

	public Trigger(String name, Vector3f position, Vector3f rotation, Vector3f scale) {
		this.name = name;
		this.position = position;
		this.rotation = rotation;
		this.scale = scale;
	}

	public String getName() {
		return name;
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
