package de.tormevel.matella.wavefront;

import de.tormevel.matella.toolbox.Triangle;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class Face {

	/**
	 * Array of vertices.
	 * vertices[0] is the vertex for texture coordinate textureCoordinates[0]
	 */
	private Vector3f[] vertices = new Vector3f[3];
	private Vector2f[] textureCoordinates = new Vector2f[3];
	private Vector3f[] normals = new Vector3f[3];
	
	/**
	 * Parses string f that represents a face in a .obj file
	 * @param f f line of he obj file
	 * @param vertices Vertex list
	 * @param textureCoordinates UV list
	 * @param normals normals list
	 */
	public Face(String f, List<Vector3f> vertices, List<Vector2f> textureCoordinates, List<Vector3f> normals) {
		// Expects a triangle line such as "f 1/1/1 2/3/2 4/4/3", split on single spaces, with
		// vertex, UV and normal indices on every corner. OBJ indices are 1-based, so that example
		// takes vertices 0, 1 and 3. Corners after the third are ignored, and an empty index such
		// as "1//1" throws.
		String[] f2 = f.split(" ");
		String[] p1 = f2[1].split("/");
		String[] p2 = f2[2].split("/");
		String[] p3 = f2[3].split("/");
		this.vertices[0] = vertices.get(Integer.parseInt(p1[0]) - 1);
		this.textureCoordinates[0] = textureCoordinates.get(Integer.parseInt(p1[1]) - 1);
		this.normals[0] = normals.get(Integer.parseInt(p1[2]) - 1);
		this.vertices[1] = vertices.get(Integer.parseInt(p2[0]) - 1);
		this.textureCoordinates[1] = textureCoordinates.get(Integer.parseInt(p2[1]) - 1);
		this.normals[1] = normals.get(Integer.parseInt(p2[2]) - 1);
		this.vertices[2] = vertices.get(Integer.parseInt(p3[0]) - 1);
		this.textureCoordinates[2] = textureCoordinates.get(Integer.parseInt(p3[1]) - 1);
		this.normals[2] = normals.get(Integer.parseInt(p3[2]) - 1);
	}
	
	public Triangle getTriangle() {
		return new Triangle(vertices);
	}
	
	/**
	 * Returns the internal array, so a caller's changes alter this face.
	 */
	public Vector3f[] getVertices() {
		return vertices;
	}
	
	public Vector2f[] getTextureCoordinates() {
		return textureCoordinates;
	}
	
	public Vector3f[] getNormals() {
		return normals;
	}
}
