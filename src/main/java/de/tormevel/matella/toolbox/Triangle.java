package de.tormevel.matella.toolbox;

import org.lwjgl.util.vector.Vector3f;

/**
 * Three corners of a mesh face in model space, used for ray tests.
 */
public class Triangle {

	/**
	 * Keeps the array it is given, so changes to it alter this triangle.
	 */
	private Vector3f[] vertices;

	public Triangle(Vector3f[] vertices) {
		this.vertices = vertices;
	}

	public Vector3f[] getVertices() {
		return vertices;
	}
}
