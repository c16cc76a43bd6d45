/*
 * Navigation node for a shard entity, used both for mainShard and for entities whose names start
 * with "shard".
 */
package de.tormevel.shards.navmesh;

import de.tormevel.matella.entities.Entity;
import de.tormevel.shards.game.BabyShard;

import org.lwjgl.util.vector.Vector3f;

public class ShardNode extends EntityNode {

	public ShardNode(Entity entity, Navmesh navmesh) {
		super(entity, navmesh);
	}

	@Override
	public Vector3f getPosition() {
		// Node sits one baby-shard height below the entity position.
		return new Vector3f(super.getPosition().x, super.getPosition().y - BabyShard.HEIGHT, super.getPosition().z);
	}
}
