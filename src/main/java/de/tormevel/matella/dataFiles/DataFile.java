/*
 * Holds the top-level lists of a parsed data file; the reader fills it through add and the writer
 * iterates getLists.
 */
package de.tormevel.matella.dataFiles;

import java.util.ArrayList;
import java.util.List;

public class DataFile {
	
	private List<DataList> lists;
	
	public DataFile() {
		lists = new ArrayList<DataList>();
	}
	
	/**
	 * Case-insensitive match that returns the first hit; unlike the DataList lookups, a miss
	 * throws instead of returning null.
	 */
	public DataList getList(String name) throws NoSuchFieldException {
		DataList dataList = null;
		for(DataList list : lists) {
			if(list.getName().equalsIgnoreCase(name)) {
				dataList = list;
				break;
			}
		}
		if(dataList == null) {
			throw new NoSuchFieldException("DataList '" + name + "' does not exist!");
		}
		return dataList;
	}
	
	public void add(DataList l) {
		lists.add(l);
	}
	
	public List<DataList> getLists() {
		return lists;
	}

}
