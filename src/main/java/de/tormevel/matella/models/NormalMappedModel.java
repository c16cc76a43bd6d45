/*
 * Extends Model with a second texture handle, the normal map, and the path it was loaded from.
 * Each constructor passes the shared fields to the matching Model constructor, so the ATM flag,
 * name and other paths follow Model's rules, and then stores the normal-map handle. Only the
 * three-argument form leaves normalMapFile null.
 */
package de.tormevel.matella.models;

import de.tormevel.matella.textures.MaterialTexture;

public class NormalMappedModel extends Model {

	private int normalMapTexture;
	private String normalMapFile;

	public NormalMappedModel(RawModel model, MaterialTexture texture, int normalMapTexture) {
		super(model, texture);
		this.normalMapTexture = normalMapTexture;
	}

	public NormalMappedModel(RawModel model, MaterialTexture texture, int normalMapTexture, String objFile, String textureFile, String normalMapFile) {
		super(model, texture, objFile, textureFile);
		this.normalMapTexture = normalMapTexture;
		this.normalMapFile = normalMapFile;
	}

	public NormalMappedModel(RawModel model, MaterialTexture texture, int normalMapTexture, String objFile, String textureFile, String normalMapFile, String name) {
		super(model, texture, objFile, textureFile, name);
		this.normalMapTexture = normalMapTexture;
		this.normalMapFile = normalMapFile;
	}

	/**
	 * Passing atmMap makes hasATMMap true through the Model constructor; the name stays null in
	 * this form.
	 */
	public NormalMappedModel(RawModel model, MaterialTexture texture, int normalMapTexture, int atmMap, String objFile, String textureFile, String normalMapFile, String atmMapFile) {
		super(model, texture, atmMap, objFile, textureFile, atmMapFile);
		this.normalMapTexture = normalMapTexture;
		this.normalMapFile = normalMapFile;
	}

	/**
	 * ModelLoader uses this form when usesatm is set, and the seven-argument form without atmMap
	 * otherwise, both with the file name as the name.
	 */
	public NormalMappedModel(RawModel model, MaterialTexture texture, int normalMapTexture, int atmMap, String objFile, String textureFile, String normalMapFile, String atmMapFile, String name) {
		super(model, texture, atmMap, objFile, textureFile, atmMapFile, name);
		this.normalMapTexture = normalMapTexture;
		this.normalMapFile = normalMapFile;
	}

	public int getNormalMapTexture() {
		return normalMapTexture;
	}

	public String getNormalMapFile() {
		return normalMapFile;
	}
}
