package de.tormevel.matella.renderEngine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.toolbox.Maths;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

class CameraTest {

	@Test
	void followsEntity() {
		Entity entity = new Entity(null, new Vector3f(1, 2, 3), new Vector3f(10, 20, 30), new Vector3f(1, 1, 1), false);
		Camera camera = new Camera(entity);
		assertEquals(new Vector3f(1, 2, 3), camera.getPosition());
		assertNotSame(entity.getPosition(), camera.getPosition());
		assertEquals(-10, camera.getPitch());
		assertEquals(-20, camera.getYaw());
		assertEquals(-30, camera.getRoll());

		// With an offset the camera sits above the entity, which stays where it is.
		camera = new Camera();
		camera.setEntity(entity);
		camera.setEntityOffset(new Vector3f(0, 1.5f, 0));
		entity.getRotation().y = -90;
		camera.updatePosition();
		assertEquals(new Vector3f(1, 3.5f, 3), camera.getPosition());
		assertEquals(new Vector3f(1, 2, 3), entity.getPosition());
		assertEquals(90, camera.getYaw());

		// At rotation y -90 the player walks along +x, so the view has that straight ahead (-z).
		camera.setPitch(0);
		camera.setRoll(0);
		Matrix4f view = Maths.createViewMatrix(camera);
		Vector4f ahead = Matrix4f.transform(view, new Vector4f(2, 3.5f, 3, 1), null);
		assertEquals(0, ahead.x, 1e-5);
		assertEquals(0, ahead.y, 1e-5);
		assertEquals(-1, ahead.z, 1e-5);
	}
}
