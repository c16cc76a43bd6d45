package de.tormevel.matella.textures;

import de.tormevel.matella.renderEngine.MainLoader;

/**
 * A cube map texture from six face textures, in the order right, left, top, bottom, back, front.
 */
public class CubeMap {

	private int textureID;

	public CubeMap(MainLoader loader, String[] faces) {
		textureID = loader.loadCubeMap(faces);
	}

	public int getTextureID() {
		return textureID;
	}
}
