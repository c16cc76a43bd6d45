package de.tormevel.matella.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.portals.PortalRenderer;
import de.tormevel.matella.wavefront.WavefrontLoader;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector3f;

class PlayerPortalTest {

	private static final String QUAD = "v -0.5 -0.5 0\nv 0.5 -0.5 0\nv 0.5 0.5 0\nv -0.5 0.5 0\n"
			+ "vt 0 0\nvt 1 0\nvt 1 1\nvt 0 1\nvn 0 0 1\n"
			+ "f 1/1/1 2/2/1 3/3/1\nf 1/1/1 3/3/1 4/4/1\n";

	@Test
	void stepThroughPortal() {
		PortalRenderer.mesh = WavefrontLoader.load(new BufferedReader(new StringReader(QUAD)), false);
		Portal a = new Portal(new Vector3f(0, 1.25f, -5), new Vector3f(0, 0, 0), new Vector3f(1.5f, 3, 1), 100);
		Portal b = new Portal(new Vector3f(10, 1.25f, 0), new Vector3f(0, 90, 0), new Vector3f(1.5f, 3, 1), 100);
		a.setDestination(b);
		b.setDestination(a);
		List<Portal> portals = Arrays.asList(a, b);

		// W at yaw 0 walks along -z, through A at z = -5, and out of B's front (+x).
		Player player = new Player(null, new Vector3f(0, 0, -4.9f), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), false);
		player.move(-0.5f, 1, null, portals);
		assertEquals(10.4f, player.getPosition().x, 1e-4);
		assertEquals(0, player.getPosition().z, 1e-4);
		// Turned by the 90 degrees between the portals, so W now walks along +x.
		assertEquals(-90, player.getRotation().y % 360, 1e-3);

		// A step ending before the portal just moves.
		player = new Player(null, new Vector3f(0, 0, -4.9f), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), false);
		player.move(-0.05f, 1, null, portals);
		assertEquals(-4.95f, player.getPosition().z, 1e-4);
		assertEquals(0, player.getRotation().y);
		assertTrue(Math.abs(player.getPosition().x) < 1e-4);
	}
}
