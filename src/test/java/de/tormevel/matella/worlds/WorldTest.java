/*
 * Checks World on the game's GL context. WorldLoader reads the "everything" world and links its
 * models, skybox and portals. World.render orders the lights and adds one-frame debug cubes. A
 * renderer subclass records what render hands over instead of drawing it.
 */
package de.tormevel.matella.worlds;

import static org.junit.jupiter.api.Assertions.*;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.models.Model;
import de.tormevel.matella.models.NormalMappedModel;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.renderEngine.FBO;
import de.tormevel.matella.renderEngine.Light;
import de.tormevel.matella.renderEngine.MasterRenderer;
import de.tormevel.matella.skybox.Skybox;
import de.tormevel.matella.terrains.Terrain;
import de.tormevel.matella.triggers.Trigger;
import de.tormevel.matella.water.WaterTile;
import de.tormevel.shards.GameFixture;
import de.tormevel.shards.rendering.Rendering;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

class WorldTest {

	/**
	 * Keeps what World.render hands over instead of drawing it.
	 */
	private static class RecordingRenderer extends MasterRenderer {
		/**
		 * These stay null until fullRender is called, and later renders overwrite them.
		 */
		List<Entity> entities;
		List<Light> lights;

		RecordingRenderer() {
			// Built on the game's loader, so it needs the context that startGame sets up.
			super(Rendering.loader, false, new Vector2f(0, 0), null, null);
		}

		@Override
		public void fullRender(Skybox skybox, List<Entity> entities, List<Terrain> terrains, List<Light> lights, List<WaterTile> waterTiles, float waterHeight, Camera camera, List<Portal> portals, FBO postProcessingFBO) {
			this.entities = entities;
			this.lights = lights;
		}
	}

	@BeforeAll
	static void startGame() {
		GameFixture.start();
	}

	@Test
	void everyListIsLoadedAndPortalsAreLinkedAfterwards() {
		World world = WorldLoader.loadWorld("everything", Rendering.loader);
		assertEquals(300, world.getFarPlane());
		assertEquals(0.6f, world.getWaterReflectivity());
		assertNotNull(world.getTerrain("ground"));
		assertEquals(20, world.getWaterTile("lake").getSize());
		assertNotNull(world.getLight("sun"));
		assertNotNull(world.getTrigger("start"));

		Model normalMapped = world.getModel("test/normalMapped");
		assertTrue(normalMapped instanceof NormalMappedModel);
		assertEquals(2, normalMapped.getTexture().getNumberOfRows());
		// The cube map is the skybox's own object, not an equal copy.
		assertSame(world.getSkybox().getCubeMap(), normalMapped.getTexture().getEnvironmentCubeMap());
		// The entity shares the model object loaded under that name.
		assertSame(normalMapped, world.getEntity("rock").getModel());
		Model atm = world.getModel("test/atm");
		assertTrue(atm.hasATMMap() && !(atm instanceof NormalMappedModel));
		assertTrue(atm.getTexture().isHasTransparency() && atm.getTexture().isUseFakeLighting());

		// "front" names a portal that comes later in the file, "back" one that does not exist.
		assertSame(world.getPortal("back"), world.getPortal("front").getDestination());
		assertNull(world.getPortal("back").getDestination());
	}

	@Test
	void beyondFourLightsTheFirstTwoStayAndTheRestAreSortedByDistance() {
		World world = new World(Rendering.loader);
		for(float z : new float[] {50, 40, 30, 1, 20, 2}) {
			world.getLights().add(new Light(new Vector3f(0, 0, z), new Vector3f(1, 1, 1)));
		}
		RecordingRenderer renderer = new RecordingRenderer();
		world.render(renderer, new Camera(), null);
		// The first two lights keep their places. The other four come in rising z (1, 2, 20, 30),
		// which the test takes as their distance order from a fresh Camera.
		float[] expected = {50, 40, 1, 2, 20, 30};
		for(int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], renderer.lights.get(i).getPosition().z);
		}
		// Render orders its own list, so the world's list keeps its insertion order, with z 2
		// still last.
		assertEquals(2, world.getLights().get(5).getPosition().z, "the world's own list keeps its order");

		world.getLights().clear();
		world.render(renderer, new Camera(), null);
		// Even with no lights in the world, the renderer gets exactly one light, and the world's
		// list stays empty.
		assertEquals(1, renderer.lights.size());
		assertTrue(world.getLights().isEmpty());
	}

	@Test
	void debugCubesShowLightsAndTriggersForOneFrame() {
		World world = new World(Rendering.loader);
		world.getLights().add(new Light(new Vector3f(1, 2, 3), new Vector3f(1, 1, 1)));
		world.getTriggers().add(new Trigger("t", new Vector3f(4, 0, 0), new Vector3f(0, 0, 0), new Vector3f(2, 2, 2)));
		world.setShowLights(true);
		world.setShowTriggers(true);
		RecordingRenderer renderer = new RecordingRenderer();
		world.render(renderer, new Camera(), null);

		// One cube per light and one per trigger, with the light's cube first. The light cube sits
		// at the light's position, and the trigger cube takes the trigger's scale.
		assertEquals(2, renderer.entities.size());
		assertEquals(new Vector3f(1, 2, 3), renderer.entities.get(0).getPosition());
		assertEquals(new Vector3f(2, 2, 2), renderer.entities.get(1).getScale());
		assertNotNull(renderer.entities.get(0).getModel());
		assertNotNull(renderer.entities.get(1).getModel());
		// The cubes exist only in the list handed to the renderer, so they last one frame and
		// never enter the world.
		assertTrue(world.getEntities().isEmpty());
	}
}
