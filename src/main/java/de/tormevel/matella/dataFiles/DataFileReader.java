/*
 * Parses a line-based text format into a DataFile, read from a file, the classpath or a string.
 * Each line is split on spaces: list headers open a DataList nested in the current one, end
 * markers close it into its parent or into the file, and other lines become DataObjects named by
 * their first token.
 */
package de.tormevel.matella.dataFiles;

import de.tormevel.matella.logging.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DataFileReader {
	
	public static DataFile readFile(String fileName) {
		try {
			BufferedReader reader;
			try {
				// A file under res/ takes precedence over the bundled resource of the same name.
				reader = new BufferedReader(new FileReader(new File("res/" + fileName)));
				Log.debug(fileName + " loaded from outside.");
			} catch (FileNotFoundException e) {
				Log.debug(fileName + " not found, loading from jar.");
				reader = new BufferedReader(new InputStreamReader(DataFileReader.class.getResourceAsStream("/" + fileName)));
			}
			return read(reader);
		} catch(NullPointerException e) {
			Log.error(e);
			return null;
		}
	}
	
	public static DataFile readString(String string) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(string.getBytes())));
		return read(reader);
	}
	
	public static DataFile read(BufferedReader br) {
		try (br) {
			String line;
			DataFile dataFile = new DataFile();
			DataList currentList = null;
			while((line = br.readLine()) != null) {
				line = line.trim();
				if(line.contains("=")) {
					// Normalises assignments, so "speed = 3" and "speed=3" both become "speed 3".
					line = line.replace(" = ", " ").replace("=", " ");
				}
				String[] dataArray = line.split(" ");
				if(dataArray.length == 0 || dataArray[0].equals("")) continue;
				
				if(dataArray[0].equalsIgnoreCase("list")) {
					currentList = new DataList(dataArray[1], currentList);
					continue;
				} else if(dataArray[0].endsWith(":")) {
					currentList = new DataList(dataArray[0].replace(":", ""), currentList);
					continue;
				}
				
				if(dataArray[0].equalsIgnoreCase("endlist") || dataArray[0].equalsIgnoreCase("}")) {
					// Children are attached to their parent only when closed, so a list that is
					// never closed is never added.
					if(currentList.getParent() == null) {
						dataFile.add(currentList);
						currentList = null;
					} else {
						currentList.getParent().add(currentList);
						currentList = currentList.getParent();
					}
					continue;
				}
				
				// Skips comment lines and opening braces on their own line.
				if(dataArray[0].startsWith("//") || dataArray[0].startsWith("{")) {
					continue;
				}
				
				List<String> dataObjectList = new ArrayList<String>();
				for(int i = 1; i < dataArray.length; i++) {
					// A trailing // comment ends the values.
					if(dataArray[i].startsWith("//")) {
						break;
					}
					dataObjectList.add(dataArray[i]);
				}
				
				DataObject dataObject = new DataObject(dataArray[0], dataObjectList);
				currentList.add(dataObject);
			}
			return dataFile;
		} catch (IOException e) {
		}
		return null;
	}

}
