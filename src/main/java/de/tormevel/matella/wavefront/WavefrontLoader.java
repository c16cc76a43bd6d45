/*
 * Reads a Wavefront OBJ model into flat per-vertex float arrays for a Mesh. loadFile prefers
 * res/objs on disk, falls back to /objs on the classpath, and hands the reader to load. load
 * gathers v, vt and vn records and builds a Face for each f line from the lists read so far. It
 * then lays out every face as three unshared vertices, each with a position, a flipped texture
 * coordinate, a normal and a tangent, using the store overloads to pack them at computed offsets.
 */
package de.tormevel.matella.wavefront;

import de.tormevel.matella.logging.Log;
import de.tormevel.matella.toolbox.Triangle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class WavefrontLoader {

	public static Mesh loadFile(String fileName, boolean normalMapped) {
		BufferedReader reader;
		try {
			// The disk path is tried first, so a file in res/objs takes precedence over the copy
			// bundled under /objs.
			reader = new BufferedReader(new FileReader(new File("res/objs/" + fileName + ".obj")));
		} catch(FileNotFoundException e) {
			Log.debug(fileName + " not found, loading from jar.");
			reader = new BufferedReader(new InputStreamReader(WavefrontLoader.class.getResourceAsStream("/objs/" + fileName + ".obj")));
		}
		
		return load(reader, normalMapped);
	}
	
	public static Mesh load(BufferedReader reader, boolean normalMapped) {
		
		String line;
		
		List<Vector3f> vertices = new ArrayList<Vector3f>();
		List<Vector2f> textureCoordinates = new ArrayList<Vector2f>();
		List<Vector3f> normals = new ArrayList<Vector3f>();
		List<Face> faces = new ArrayList<Face>();
		
		// Holds the largest distance from the origin over all v records, including vertices no
		// face uses; Mesh receives it as its furthest point.
		float furthestPoint = Float.MIN_VALUE;
		
		// A read failure makes load return null; try-with-resources closes the reader either way.
		try (reader) {
			while((line = reader.readLine()) != null) {
				if(line.startsWith("v ")) {
					String[] vertex = line.split(" ");
					Vector3f v = new Vector3f(Float.parseFloat(vertex[1]), Float.parseFloat(vertex[2]), Float.parseFloat(vertex[3]));
					vertices.add(v);
					float length = v.length();
					if(length > furthestPoint)
						furthestPoint = length;
				} else if(line.startsWith("vt ")) {
					String[] textureCoordinate = line.split(" ");
					textureCoordinates.add(new Vector2f(Float.parseFloat(textureCoordinate[1]), Float.parseFloat(textureCoordinate[2])));
				}
			
				if(line.startsWith("vn ")) {
					String[] normal = line.split(" ");
					normals.add(new Vector3f(Float.parseFloat(normal[1]), Float.parseFloat(normal[2]), Float.parseFloat(normal[3])));
				} else if(line.startsWith("f ")) {
					// Face resolves its 1-based indices against the lists as they stand now, so an
					// f line must come after every v, vt and vn it refers to.
					Face face = new Face(line, vertices, textureCoordinates, normals);
					faces.add(face);
				}
			}
		} catch(IOException e) {
			Log.error("Can't read file!");
			Log.error(e);
			return null;
		}

		// Each face takes 9 floats in each of the three 3-component arrays and 6 in the UV array;
		// for example, face i=2 starts at offset 18 and 12 respectively.
		float[] verticesArray = new float[faces.size() * 3 * 3];
		float[] textureCoordinatesArray = new float[faces.size() * 2 * 3];
		float[] normalsArray = new float[faces.size() * 3 * 3];
		float[] tangentsArray = new float[faces.size() * 3 * 3];

		List<Triangle> triangles = new ArrayList<>();

		for(int i = 0; i < faces.size(); i++) {
			Face face = faces.get(i);
			triangles.add(face.getTriangle());

			store(face.getVertices(), verticesArray, i * 3 * 3);
			store(face.getTextureCoordinates(), textureCoordinatesArray, i * 2 * 3);
			store(face.getNormals(), normalsArray, i * 3 * 3);

			if(normalMapped) {
				//Calculate tangent
				Vector3f deltaPos1 = Vector3f.sub(face.getVertices()[1], face.getVertices()[0], null);
				Vector3f deltaPos2 = Vector3f.sub(face.getVertices()[2], face.getVertices()[0], null);
				Vector2f deltaUV1 = Vector2f.sub(face.getTextureCoordinates()[1], face.getTextureCoordinates()[0], null);
				Vector2f deltaUV2 = Vector2f.sub(face.getTextureCoordinates()[2], face.getTextureCoordinates()[0], null);

				// r inverts the UV determinant. With edges (1,0,0) and (0,1,0) and UV deltas (1,0)
				// and (0,1), r is 1 and the tangent is (1,0,0), which is stored for all three
				// vertices.
				float r = 1.0f / (deltaUV1.x * deltaUV2.y - deltaUV1.y * deltaUV2.x);
				Vector3f tangent = (Vector3f) Vector3f.sub((Vector3f) deltaPos1.scale(deltaUV2.y), (Vector3f) deltaPos2.scale(deltaUV1.y), null).scale(r);
				store(new Vector3f[] {tangent, tangent, tangent}, tangentsArray, i * 9);
			} else {
				store(new Vector3f[] {new Vector3f(0, 0, 0), new Vector3f(0, 0, 0), new Vector3f(0, 0, 0)}, tangentsArray, i * 9);
			}
		}
		
		return new Mesh(verticesArray, textureCoordinatesArray, normalsArray, tangentsArray, triangles, furthestPoint);
	}
	
	
	public static void store(Vector3f[] src, float[] dest, int i) {
		for(Vector3f v : src) {
			dest[i++] = v.x;
			dest[i++] = v.y;
			dest[i++] = v.z;
		}
	}

	/**
	 * Writes two floats per vector starting at offset i, storing 1 - y, so v = 0.25 becomes 0.75.
	 */
	public static void store(Vector2f[] src, float[] dest, int i) {
		for(Vector2f v : src) {
			dest[i++] = v.x;
			dest[i++] = 1 - v.y;		//Flip the vertical texture coordinate
		}
	}
}
