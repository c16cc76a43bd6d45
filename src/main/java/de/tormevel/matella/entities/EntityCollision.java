package de.tormevel.matella.entities;

/**
 * Two entities whose hitboxes touch.
 */
public class EntityCollision {

	private Entity e1;
	private Entity e2;

	public EntityCollision(Entity e1, Entity e2) {
		this.e1 = e1;
		this.e2 = e2;
	}
}
