/*
 * Record of an uploaded mesh: its vertex array object id, the vertex count that PortalRenderer
 * passes to glDrawArrays, a furthest-point value, its triangle list and an indexed flag, all fixed
 * in the constructor.
 */
package de.tormevel.matella.models;

import de.tormevel.matella.toolbox.Triangle;

import java.util.List;

public class RawModel {

	private int vaoID;
	private int vertices;
	private float furthestPoint;
	private List<Triangle> triangles;
	private boolean indexed;

	public RawModel(int vaoID, int vertices, float furthestPoint, List<Triangle> triangles, boolean indexed) {
		this.vaoID = vaoID;
		this.vertices = vertices;
		this.furthestPoint = furthestPoint;
		this.triangles = triangles;
		this.indexed = indexed;
	}

	public int getVaoID() {
		return vaoID;
	}

	public int getVertexCount() {
		return this.vertices;
	}

	public float getFurthestPoint() {
		return furthestPoint;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this model.
	 */
	public List<Triangle> getTriangles() {
		return triangles;
	}

	public boolean isIndexed() {
		return indexed;
	}
}
