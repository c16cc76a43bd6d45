/*
 * One named entry whose values stay as strings and are parsed on demand by the typed getters,
 * which read the first value or, for vectors, the first two or three.
 */
package de.tormevel.matella.dataFiles;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class DataObject {
	
	private String name;
	private List<String> data;
	
	public DataObject(String name, List<String> data) {
		this.name = name;
		this.data = data;
	}
	
	/**
	 * Splits on single spaces, so "1 2 3" yields three values.
	 */
	public DataObject(String name, String data) {
		this.name = name;
		String[] dataSplit = data.split(" ");
		this.data = new ArrayList<String>();
		for(String s : dataSplit) {
			this.data.add(s);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public List<String> getData() {
		return data;
	}
	
	public String getString() {
		return data.get(0);
	}
	
	public int getInteger() {
		return Integer.parseInt(data.get(0));
	}
	
	public float getFloat() {
		return Float.parseFloat(data.get(0));
	}

	public double getDouble() {
		return Double.parseDouble(data.get(0));
	}

	/**
	 * True only for "true", ignoring case; any other text gives false rather than an error.
	 */
	public boolean getBoolean() {
		return Boolean.parseBoolean(data.get(0));
	}
	
	public Vector2f getVector2f() {
		return new Vector2f(Float.parseFloat(data.get(0)), Float.parseFloat(data.get(1)));
	}
	
	public Vector3f getVector3f() {
		return new Vector3f(Float.parseFloat(data.get(0)), Float.parseFloat(data.get(1)), Float.parseFloat(data.get(2)));
	}
}
