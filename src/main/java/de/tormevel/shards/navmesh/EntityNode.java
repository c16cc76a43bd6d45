package de.tormevel.shards.navmesh;

import de.tormevel.matella.entities.Entity;

import org.lwjgl.util.vector.Vector3f;

/**
 * Node standing on a world entity, named after it so that Update and NavmeshLoader find it by the
 * entity name.
 */
public abstract class EntityNode extends NavmeshNode {
	
	private Entity entity;
	
	public EntityNode(Entity entity, Navmesh navmesh) {
		super(entity.getName(), navmesh);
		this.entity = entity;
	}

	@Override
	public Vector3f getPosition() {
		return entity.getPosition();
	}
}
