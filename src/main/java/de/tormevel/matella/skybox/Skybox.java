package de.tormevel.matella.skybox;

import de.tormevel.matella.models.RawModel;
import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.matella.textures.CubeMap;

/**
 * A cube of half-width size around the camera, textured with a cube map.
 */
public class Skybox {

	/**
	 * A unit cube (-1..1) as 36 vertices, wound counter-clockwise as seen from inside, so back
	 * face culling keeps the inner faces.
	 */
	private static final float[] VERTICES = {
		// right
		 1, -1,  1,
		 1,  1,  1,
		 1,  1, -1,
		 1,  1, -1,
		 1, -1, -1,
		 1, -1,  1,
		// left
		-1, -1, -1,
		-1,  1, -1,
		-1,  1,  1,
		-1,  1,  1,
		-1, -1,  1,
		-1, -1, -1,
		// top
		 1,  1, -1,
		 1,  1,  1,
		-1,  1,  1,
		-1,  1,  1,
		-1,  1, -1,
		 1,  1, -1,
		// bottom
		-1, -1, -1,
		-1, -1,  1,
		 1, -1,  1,
		 1, -1,  1,
		 1, -1, -1,
		-1, -1, -1,
		// back
		-1,  1,  1,
		 1,  1,  1,
		 1, -1,  1,
		 1, -1,  1,
		-1, -1,  1,
		-1,  1,  1,
		// front
		-1, -1, -1,
		 1, -1, -1,
		 1,  1, -1,
		 1,  1, -1,
		-1,  1, -1,
		-1, -1, -1,
	};

	private RawModel model;
	private CubeMap cubeMap;

	public Skybox(MainLoader loader, CubeMap cubeMap, float size) {
		this.cubeMap = cubeMap;
		float[] vertices = new float[VERTICES.length];
		for(int i = 0; i < vertices.length; i++) {
			vertices[i] = VERTICES[i] * size;
		}
		model = loader.loadToVAO(vertices, 3, 0);
	}

	public RawModel getModel() {
		return model;
	}

	public CubeMap getCubeMap() {
		return cubeMap;
	}
}
