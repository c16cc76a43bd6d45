package de.tormevel.matella.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.tormevel.matella.models.Model;
import de.tormevel.matella.models.RawModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector3f;

class CollisionDetectionTest {

	private static Entity entity(float x, float y, float z) {
		// getCollisions takes the furthest point of the raw model as the bounding radius.
		return new Entity(new Model(new RawModel(0, 0, 1f, null, false), null), new Vector3f(x, y, z), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), false);
	}

	private static OBB box() {
		return new OBB(new Vector3f(0, 0, 0), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1));
	}

	private static CollisionSphere sphere(float radius) {
		return new CollisionSphere(new Vector3f(0, 0, 0), radius);
	}

	@Test
	void collisions() {
		// The boxes of main: 0.1 apart they do not collide; overlapping or turned into each other
		// they do.
		Entity e1 = entity(10, 0, 0);
		Entity e2 = entity(10, 2.1f, 0);
		assertFalse(CollisionDetection.getCollision(box(), box(), e1, e2));
		e2.getRotation().z = 45;
		assertTrue(CollisionDetection.getCollision(box(), box(), e1, e2));
		e2.getRotation().z = 0;
		e2.getPosition().y = 1.9f;
		assertTrue(CollisionDetection.getCollision(box(), box(), e1, e2));

		// Spheres of radius 1 collide closer than 2.
		assertTrue(CollisionDetection.getCollision((Hitbox) sphere(1), sphere(1), e1, e2));
		e2.getPosition().y = 2.1f;
		assertFalse(CollisionDetection.getCollision((Hitbox) sphere(1), sphere(1), e1, e2));

		// A sphere of radius 0.5 and a box of half extent 1, in either order.
		e2.getPosition().y = 1.4f;
		assertTrue(CollisionDetection.getCollision((Hitbox) sphere(0.5f), box(), e2, e1));
		assertTrue(CollisionDetection.getCollision((Hitbox) box(), sphere(0.5f), e1, e2));
		e2.getPosition().y = 1.6f;
		assertFalse(CollisionDetection.getCollision((Hitbox) box(), sphere(0.5f), e1, e2));

		// Both hitboxes of each entity hit, yet the pair is listed once; the far entity not at all.
		e2.getPosition().y = 1.9f;
		e1.addHitbox(box());
		e1.addHitbox(sphere(1));
		e2.addHitbox(box());
		e2.addHitbox(sphere(1));
		Entity far = entity(10, 20, 0);
		far.addHitbox(box());
		assertEquals(1, CollisionDetection.getCollisions(Arrays.asList(e1, e2, far)).size());
	}

	@Test
	void aSphereMeetsTheBoxWhereItsOwnPlaceTurnAndScalePutIt() {
		Entity boxEntity = entity(0, 0, 0);
		OBB offset = new OBB(new Vector3f(3, 0, 0), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1));
		assertTrue(CollisionDetection.getCollision(sphere(0.5f), offset, entity(3, 0, 0), boxEntity));
		assertFalse(CollisionDetection.getCollision(sphere(0.5f), offset, entity(0, 0, 0), boxEntity));

		// Scaled by 2 the box spans ±2, so a sphere at x 3 stays 1 away.
		boxEntity.getScale().set(2, 2, 2);
		assertFalse(CollisionDetection.getCollision(sphere(0.5f), box(), entity(3, 0, 0), boxEntity));

		// Turned 45° its edge reaches x 1.41, unturned only x 1.
		boxEntity.getScale().set(1, 1, 1);
		assertFalse(CollisionDetection.getCollision(sphere(0.5f), box(), entity(1.6f, 0, 0), boxEntity));
		boxEntity.getRotation().z = 45;
		assertTrue(CollisionDetection.getCollision(sphere(0.5f), box(), entity(1.6f, 0, 0), boxEntity));
	}

	@Test
	void aBoxCornerAtTheOriginCounts() {
		OBB zeroToTwo = new OBB(new Vector3f(1, 1, 1), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1));
		// Turned so that one of its axes is the diagonal (1, 1, 1), on which only that corner
		// meets it.
		OBB small = new OBB(new Vector3f(0, 0, 0), new Vector3f(45, 0, 54.7356f), new Vector3f(0.1f, 0.1f, 0.1f));
		assertTrue(CollisionDetection.getCollision(zeroToTwo, small, entity(0, 0, 0), entity(0, 0, 0)));
	}

	@Test
	void mainPrintsThatBoxesApartDoNotCollide() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			CollisionDetection.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("false", printed.toString().trim());
	}
}
