package de.tormevel.matella.wavefront;

import de.tormevel.matella.toolbox.Triangle;

import java.util.List;

/**
 * Vertex data of a loaded obj, three vertices per face in face order, ready for upload.
 */
public class Mesh {

	private float[] positions;
	private float[] uvs;
	private float[] normals;
	private float[] tangents;
	private List<Triangle> triangles;
	/**
	 * Largest distance of a vertex from the model's origin.
	 */
	private float furthestPoint;

	public Mesh(float[] positions, float[] uvs, float[] normals, float[] tangents, List<Triangle> triangles, float furthestPoint) {
		this.positions = positions;
		this.uvs = uvs;
		this.normals = normals;
		this.tangents = tangents;
		this.triangles = triangles;
		this.furthestPoint = furthestPoint;
	}

	public float[] getPositions() {
		return positions;
	}

	public float[] getUvs() {
		return uvs;
	}

	public float[] getNormals() {
		return normals;
	}

	public float[] getTangents() {
		return tangents;
	}

	public List<Triangle> getTriangles() {
		return triangles;
	}

	public float getFurthestPoint() {
		return furthestPoint;
	}
}
