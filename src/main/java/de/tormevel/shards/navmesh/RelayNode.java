/*
 * Navigation node placed at a relay entity's position.
 */
package de.tormevel.shards.navmesh;

import de.tormevel.matella.entities.Entity;

import org.lwjgl.util.vector.Vector3f;

public class RelayNode extends EntityNode {
	
	public RelayNode(Entity entity, Navmesh navmesh) {
		super(entity, navmesh);
	}

	@Override
	public Vector3f getPosition() {
		// Returns a fresh vector, so callers cannot alter super's vector through it.
		return new Vector3f(super.getPosition().x, super.getPosition().y, super.getPosition().z);
	}
}
