/*
 * Plain holder for one water surface: position, size, a texture scaling factor that defaults to 1,
 * and a name used for lookup.
 */
package de.tormevel.matella.water;

import org.lwjgl.util.vector.Vector3f;

public class WaterTile {

	Vector3f position;
	float size;
	float textureFactor = 1;
	String name;
	
	
	public WaterTile(Vector3f pos, float size) {
		this.position = pos;
		this.size = size;
		
		// The default name is the creation time in milliseconds as text, so tiles made in the same
		// millisecond get equal names.
		name = "" + System.currentTimeMillis();
	}
	
	public WaterTile(Vector3f pos, float size, float textureFactor, String name) {
		this.position = pos;
		this.size = size;
		
		this.textureFactor = textureFactor;
		
		this.name = name;
	}
	
	public Vector3f getPosition() {
		return position;
	}

	public void setPosition(Vector3f pos) {
		this.position = pos;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getTextureFactor() {
		return textureFactor;
	}

	public void setTextureFactor(float textureFactor) {
		this.textureFactor = textureFactor;
	}
}
