/*
 * Bundles an uploaded mesh and its material with the paths they were loaded from, plus an optional
 * extra texture handle called the ATM map. Which fields get filled depends on the constructor
 * used, and any field that is not passed stays null or zero. There are no setters, so the fields
 * never change after construction.
 */
package de.tormevel.matella.models;

import de.tormevel.matella.textures.MaterialTexture;

public class Model {

	private RawModel rawModel;
	private MaterialTexture texture;

	/**
	 * Only the two constructors that take atmMap set this to true. Check hasATMMap before using
	 * getAtmMap, which returns 0 otherwise.
	 */
	private boolean usesATMMap = false;
	private int atmMap;

	private String name;
	private String objFile, textureFile, atmMapFile;

	/**
	 * Leaves the name and all paths null, so getObjFile, getTextureFile and getName return null
	 * for a model built this way.
	 */
	public Model(RawModel model, MaterialTexture texture) {
		this.rawModel = model;
		this.texture = texture;
	}

	public Model(RawModel model, MaterialTexture texture, String objFile, String textureFile) {
		this.rawModel = model;
		this.texture = texture;
		this.objFile = objFile;
		this.textureFile = textureFile;
	}

	public Model(RawModel model, MaterialTexture texture, String objFile, String textureFile, String name) {
		this.rawModel = model;
		this.texture = texture;
		this.objFile = objFile;
		this.textureFile = textureFile;
		this.name = name;
	}

	public Model(RawModel model, MaterialTexture texture, int atmMap, String objFile, String textureFile, String atmMapFile) {
		this.rawModel = model;
		this.texture = texture;
		this.atmMap = atmMap;
		this.objFile = objFile;
		this.textureFile = textureFile;
		this.atmMapFile = atmMapFile;
		this.usesATMMap = true;
	}

	public Model(RawModel model, MaterialTexture texture, int atmMap, String objFile, String textureFile, String atmMapFile, String name) {
		this.rawModel = model;
		this.texture = texture;
		this.atmMap = atmMap;
		this.objFile = objFile;
		this.textureFile = textureFile;
		this.atmMapFile = atmMapFile;
		this.name = name;
		this.usesATMMap = true;
	}

	public RawModel getRawModel() {
		return rawModel;
	}

	public MaterialTexture getTexture() {
		return texture;
	}

	public String getObjFile() {
		return objFile;
	}

	public String getTextureFile() {
		return textureFile;
	}

	public String getName() {
		return name;
	}

	public boolean hasATMMap() {
		return usesATMMap;
	}

	public int getAtmMap() {
		return atmMap;
	}

	public String getAtmMapFile() {
		return atmMapFile;
	}
}
