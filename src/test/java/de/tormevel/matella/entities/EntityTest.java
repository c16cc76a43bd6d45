/*
 * Checks Entity.update. Velocity and turn rate are scaled by the frame time, gravity pulls the
 * entity down to y 0 and lands it there, and a texture-atlas cell gives offsets and can be
 * animated on a timer.
 */
package de.tormevel.matella.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.tormevel.matella.models.Model;
import de.tormevel.matella.textures.MaterialTexture;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector3f;

class EntityTest {

	private static Entity entity(Model model, float y, boolean gravity) {
		return new Entity(model, new Vector3f(0, y, 0), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), gravity);
	}

	@Test
	void updateMovesTurnsFallsAndLands() {
		Entity e = entity(null, 0, false);
		e.setVelocity(new Vector3f(1, 0, 2));
		e.setRotationVelocity(new Vector3f(0, 100, 0));
		// Half a second scales velocity (1, 0, 2) to a step of (0.5, 0, 1), and a turn rate of 100
		// to 50 degrees.
		e.update(0.5f);
		assertEquals(new Vector3f(0.5f, 0, 1), e.getPosition());
		assertEquals(50, e.getRotation().y, 1e-5);

		// A jump goes up, then gravity brings it back to the ground, where it may jump again.
		Entity j = entity(null, 0, true);
		j.setInAir(true);
		j.getVelocity().y += 8;
		j.update(0.1f);
		assertTrue(j.getPosition().y > 0);
		assertTrue(j.isInAir());
		// Twenty-one steps of 0.1 s; the test expects landing within that time, with y and the
		// vertical velocity held at 0 rather than sinking below ground.
		for(int i = 0; i < 20; i++) j.update(0.1f);
		assertEquals(0, j.getPosition().y);
		assertEquals(0, j.getVelocity().y);
		assertFalse(j.isInAir());

		// Gravity pulls a raised entity down to the ground too.
		Entity raised = entity(null, 3, true);
		// Without setInAir the raised entity still falls and stops at the ground.
		for(int i = 0; i < 20; i++) raised.update(0.1f);
		assertEquals(0, raised.getPosition().y);
	}

	@Test
	void atlasOffsetsAndAnimation() {
		MaterialTexture texture = new MaterialTexture(0);
		texture.setNumberOfRows(4);
		Entity e = entity(new Model(null, texture), 0, false);
		// With 4 rows, cell 14 lies in column 14 % 4 = 2 and row 14 / 4 = 3, giving offsets 2 / 4
		// = 0.5 and 3 / 4 = 0.75.
		e.setTextureIndex(14);
		assertEquals(0.5f, e.getTextureOffestX());
		assertEquals(0.75f, e.getTextureOffestY());
		// An entity with no model has offset 0.
		assertEquals(0, entity(null, 0, false).getTextureOffestX());

		// Two rows, a new cell every 0.5 s, wrapping from the last cell to the first.
		texture.setNumberOfRows(2);
		texture.setTextureIndexAnimationFrameTime(0.5f);
		e.setTextureIndex(3);
		// Two rows hold cells 0 to 3; one frame time after the last cell, 3, the index wraps to 0.
		e.update(0.5f);
		assertEquals(0, e.getTextureOffestX());
		assertEquals(0, e.getTextureOffestY());
		e.update(0.25f);
		assertEquals(0, e.getTextureOffestX());
		// The two quarter-second updates add up to one frame time, so time carries over between
		// updates and the index moves to 1, column 1.
		e.update(0.25f);
		assertEquals(0.5f, e.getTextureOffestX());
		// One second is two frames, 1 to 3: column 1 and row 1, both 0.5.
		e.update(1f);
		assertEquals(0.5f, e.getTextureOffestX());
		assertEquals(0.5f, e.getTextureOffestY());
	}
}
