package de.tormevel.matella.renderEngine;

import org.lwjgl.util.vector.Vector3f;

/**
 * Point light. Attenuation holds the constant, linear and quadratic factors; the default
 * (1, 0, 0) does not fade with distance.
 */
public class Light {

	private Vector3f position;
	private Vector3f color;
	private Vector3f attenuation = new Vector3f(1, 0, 0);
	/**
	 * Not null, since World.getLight compares every light's name.
	 */
	private String name = "light";

	public Light(Vector3f position, Vector3f color) {
		this.position = position;
		this.color = color;
	}

	public Light(Vector3f position, Vector3f color, Vector3f attenuation) {
		this.position = position;
		this.color = color;
		this.attenuation = attenuation;
	}

	public Light(Vector3f position, Vector3f color, Vector3f attenuation, String name) {
		this.position = position;
		this.color = color;
		this.attenuation = attenuation;
		this.name = name;
	}

	/**
	 * Squared, since it is only compared when lights are sorted.
	 */
	public float getDistanceFromCameraSquared(Camera camera) {
		return Vector3f.sub(position, camera.getPosition(), null).lengthSquared();
	}

	public Vector3f getPosition() {
		return position;
	}

	public void setPosition(Vector3f position) {
		this.position = position;
	}

	public Vector3f getColor() {
		return color;
	}

	public Vector3f getAttenuation() {
		return attenuation;
	}

	public String getName() {
		return name;
	}
}
