/*
 * Named node of the data tree: holds DataObjects and child DataLists, plus a parent link the
 * reader uses to step back out when a nested list ends.
 */
package de.tormevel.matella.dataFiles;

import java.util.ArrayList;
import java.util.List;

public class DataList {
	
	private String name;
	private DataList parent;
	private List<DataObject> list;
	private List<DataList> lists;
	
	public DataList(String name) {
		list = new ArrayList<DataObject>();
		lists = new ArrayList<DataList>();
		this.name = name;
	}
	
	public DataList(String name, DataList parent) {
		list = new ArrayList<DataObject>();
		lists = new ArrayList<DataList>();
		this.name = name;
		this.parent = parent;
	}
	
	public void add(DataObject o) {
		list.add(o);
	}
	
	public void add(DataList l) {
		lists.add(l);
	}
	
	/**
	 * Case-insensitive, first match wins; returns null when absent rather than throwing.
	 */
	public DataObject get(String name) {
		DataObject dataObject = null;
		for(DataObject i : list) {
			if(i.getName().equalsIgnoreCase(name)) {
				dataObject = i;
				break;
			}
		}
		return dataObject;
	}
	
	public DataList getList(String name) {
		DataList dataList = null;
		for(DataList i : lists) {
			if(i.getName().equalsIgnoreCase(name)) {
				dataList = i;
				break;
			}
		}
		return dataList;
	}
	
	/**
	 * Returns the object list field itself, not a copy; getLists returns the child lists.
	 */
	public List<DataObject> getList() {
		return list;
	}
	
	public List<DataList> getLists() {
		return lists;
	}
	
	public String getName() {
		return name;
	}
	
	public DataList getParent() {
		return parent;
	}

}
