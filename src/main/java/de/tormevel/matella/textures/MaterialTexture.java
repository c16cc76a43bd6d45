package de.tormevel.matella.textures;

/**
 * A model's texture and the material values the entity shader reads with it.
 */
public class MaterialTexture {

	private int textureID;

	private float shineDamper = 1;
	private float reflectivity = 0;
	private float environmentReflectivity = 0;
	/**
	 * Null when the world has no skybox.
	 */
	private CubeMap environmentCubeMap;

	/**
	 * The texture is an atlas of numberOfRows x numberOfRows cells; an entity's texture index
	 * picks the cell.
	 */
	private int numberOfRows = 1;
	/**
	 * Seconds each atlas cell is shown before an entity steps to the next one. 0 means no
	 * animation.
	 */
	private float textureIndexAnimationFrameTime = 0;

	private boolean hasTransparency = false;
	private boolean useFakeLighting = false;

	public MaterialTexture(int textureID) {
		this.textureID = textureID;
	}

	public int getID() {
		return textureID;
	}

	public float getShineDamper() {
		return shineDamper;
	}

	public void setShineDamper(float shineDamper) {
		this.shineDamper = shineDamper;
	}

	public float getReflectivity() {
		return reflectivity;
	}

	public void setReflectivity(float reflectivity) {
		this.reflectivity = reflectivity;
	}

	public float getEnvironmentReflectivity() {
		return environmentReflectivity;
	}

	public void setEnvironmentReflectivity(float environmentReflectivity) {
		this.environmentReflectivity = environmentReflectivity;
	}

	public CubeMap getEnvironmentCubeMap() {
		return environmentCubeMap;
	}

	public void setEnvironmentCubeMap(CubeMap environmentCubeMap) {
		this.environmentCubeMap = environmentCubeMap;
	}

	public int getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(int numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	public float getTextureIndexAnimationFrameTime() {
		return textureIndexAnimationFrameTime;
	}

	public void setTextureIndexAnimationFrameTime(float textureIndexAnimationFrameTime) {
		this.textureIndexAnimationFrameTime = textureIndexAnimationFrameTime;
	}

	public boolean isHasTransparency() {
		return hasTransparency;
	}

	public void setHasTransparency(boolean hasTransparency) {
		this.hasTransparency = hasTransparency;
	}

	public boolean isUseFakeLighting() {
		return useFakeLighting;
	}

	public void setUseFakeLighting(boolean useFakeLighting) {
		this.useFakeLighting = useFakeLighting;
	}
}
