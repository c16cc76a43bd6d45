/*
 * Navigation node for a portal, whose neighbours also include the node of the portal's
 * destination, looked up by name on each call so that retargeted portals are followed.
 */
package de.tormevel.shards.navmesh;

import de.tormevel.matella.portals.Portal;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector3f;

public class PortalNode extends NavmeshNode {
	
	private Portal portal;
	
	public PortalNode(Portal portal, Navmesh navmesh) {
		super(portal.getName(), navmesh);
		this.portal = portal;
	}

	public Portal getPortal() {
		return portal;
	}

	public void setPortal(Portal portal) {
		this.portal = portal;
	}

	@Override
	public List<NavmeshNode> getConnectedNodes() {
		List<NavmeshNode> res = new ArrayList<NavmeshNode>(super.getConnectedNodes());
		if(portal.getDestination() != null) {
			res.add(navmesh.getNode(portal.getDestination().getName()));
		}
		return res;
	}

	@Override
	public Vector3f getPosition() {
		// The node is placed 1.25 units below the portal's position.
		return new Vector3f(portal.getPosition().x, portal.getPosition().y-1.25f, portal.getPosition().z);
	}
}
