package de.tormevel.matella.textures;

/**
 * A terrain texture id with the name it was loaded from.
 */
public class TerrainTexture {

	int textureID;
	String name;

	public TerrainTexture(int textureID, String name) {
		this.textureID = textureID;
		this.name = name;
	}
}
