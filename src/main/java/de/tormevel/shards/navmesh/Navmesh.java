/*
 * Builds a navigation graph from a world's shard, relay and portal objects and finds paths through
 * it with the fewest hops. Edges come from NavmeshLoader and from portal destinations, not from
 * the constructor. getPath is a breadth-first search in which each queued SearchElement carries
 * its own copy of the path from src.
 */
package de.tormevel.shards.navmesh;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.worlds.World;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Navmesh {

	private World world;
	private List<NavmeshNode> nodes = new ArrayList<NavmeshNode>();
	
	public Navmesh(World world) {
		this.world = world;
		// mainShard is added first and separately because its name does not start with "shard", so
		// the loop below would skip it.
		nodes.add(new ShardNode(world.getEntity("mainShard"), this));
		for(Entity e : world.getEntities()) {
			if(e.getName().startsWith("relay")) {
				nodes.add(new RelayNode(e, this));
			} else if(e.getName().startsWith("shard")) {
				nodes.add(new ShardNode(e, this));
			}
		}
		for(Portal p : world.getPortals()) {
			nodes.add(new PortalNode(p, this));
		}
	}
	
	public NavmeshNode getNode(String name) {
		// Linear scan that returns the first node whose name matches exactly, or null, so a node
		// with a repeated name hides any later one.
		for(NavmeshNode node : nodes) {
			if(node.getName().equals(name)) {
				return node;
			}
		}
		return null;
	}
	
	public void addNode(NavmeshNode node) {
		nodes.add(node);
	}
	
	public List<NavmeshNode> getNodes() {
		return nodes;
	}
	
	/**
	 * Returns the path starting with src and ending with dest
	 * If there is no possible path, returns null
	 * dest is included in returned list of nodes
	 * Will return shortest path
	 */
	public List<NavmeshNode> getPath(NavmeshNode src, NavmeshNode dest) {
		List<NavmeshNode> closedList = new ArrayList<NavmeshNode>();
		List<SearchElement> openList = new ArrayList<SearchElement>();
		
		List<NavmeshNode> path = new LinkedList<NavmeshNode>();
		path.add(src);
		openList.add(new SearchElement(src, path));
		
		while(!openList.isEmpty()) {
			SearchElement current = removeSmallestElement(openList);
			for(NavmeshNode n : current.node.getConnectedNodes()) {
				// The destination test runs before the closed check, so dest is returned the first
				// time it appears as a neighbour: for A-B-C with dest C the result is [A, B, C].
				if(n == dest) {
					List<NavmeshNode> res = new LinkedList<NavmeshNode>(current.path);
					res.add(n);
					return res;
				}
				if(!closedList.contains(n)) {
					List<NavmeshNode> thisPath = new LinkedList<NavmeshNode>(current.path);
					thisPath.add(n);
					openList.add(new SearchElement(n, thisPath));
					// Nodes are closed when they are queued rather than when they are expanded, so
					// no node other than src is queued twice.
					closedList.add(n);
				}
			}
		}
		return null;
	}
	
	private SearchElement removeSmallestElement(List<SearchElement> openList) {
		SearchElement smallestElement = null;
		for(SearchElement e : openList) {
			if(smallestElement == null || e.getDepth() < smallestElement.getDepth()) {
				smallestElement = e;
			}
		}
		openList.remove(smallestElement);
		return smallestElement;
	}
	
	private class SearchElement {
		private NavmeshNode node;
		private List<NavmeshNode> path;
		
		public SearchElement(NavmeshNode node, List<NavmeshNode> path) {
			this.node = node;
			this.path = path;
		}
		
		public int getDepth() { return path.size(); }
	}
}
