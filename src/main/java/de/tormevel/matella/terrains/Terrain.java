package de.tormevel.matella.terrains;

import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.matella.textures.TerrainTexture;
import de.tormevel.matella.textures.TerrainTexturePack;

/**
 * A square of ground at (x, z) with its textures and heightmap name. MasterRenderer collects
 * terrains but does not draw them, so no mesh is built and the loader is not kept.
 */
public class Terrain {

	private String name;
	private float size;
	private float height;
	private float x;
	private float z;
	private TerrainTexturePack texturePack;
	private TerrainTexture blendMap;
	private String heightMapName;

	public Terrain(String name, float size, float height, float x, float z, MainLoader loader, TerrainTexturePack texturePack, TerrainTexture blendMap, String heightMapName) {
		this.name = name;
		this.size = size;
		this.height = height;
		this.x = x;
		this.z = z;
		this.texturePack = texturePack;
		this.blendMap = blendMap;
		this.heightMapName = heightMapName;
	}

	public String getName() {
		return name;
	}
}
