/*
 * Base type for graph vertices, holding a mutable name, a list of neighbours and the owning
 * navmesh, while subclasses supply the position.
 */
package de.tormevel.shards.navmesh;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector3f;

public abstract class NavmeshNode {

	private String name;
	private List<NavmeshNode> connectedNodes = new ArrayList<NavmeshNode>();
	
	public Navmesh navmesh;
	
	public NavmeshNode(String name, Navmesh navmesh) {
		this.name = name;
		this.navmesh = navmesh;
	}
	
	public abstract Vector3f getPosition();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list itself, so changes made through it bypass the synchronized add and
	 * remove.
	 */
	public List<NavmeshNode> getConnectedNodes() {
		return connectedNodes;
	}
	
	public synchronized void addConnectedNode(NavmeshNode node) {
		connectedNodes.add(node);
	}
	
	public synchronized void removeConnectedNode(NavmeshNode node) {
		connectedNodes.remove(node);
	}
}
