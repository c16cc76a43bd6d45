/*
 * Loads the consolas font PNG through the game's loader, once as a world texture and once as a GUI
 * texture. It checks that GL reports the PNG's width and height for both. Only the world texture
 * is checked for a mipmap level.
 */
package de.tormevel.matella.renderEngine;

import static org.junit.jupiter.api.Assertions.*;

import de.tormevel.shards.GameFixture;
import de.tormevel.shards.rendering.Rendering;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class MainLoaderTest {

	@BeforeAll
	static void startGame() {
		// The GL queries need the display and context that GameFixture makes once per JVM.
		GameFixture.start();
	}

	@Test
	void texturesLoadAtTheirPngSize() throws Exception {
		BufferedImage png = ImageIO.read(MainLoaderTest.class.getResource("/textures/fonts/consolas.png"));

		int texture = Rendering.loader.loadTexture("fonts/consolas");
		int guiTexture = Rendering.loader.loadGUITexture("fonts/consolas", false);
		for(int id : new int[] {texture, guiTexture}) {
			assertTrue(GL11.glIsTexture(id));
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
			assertEquals(png.getWidth(), GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH));
			assertEquals(png.getHeight(), GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT));
		}
		// Only the world texture is mipmapped.
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		// A level-1 width of half the PNG width shows that mipmaps were built for the world
		// texture.
		assertEquals(png.getWidth() / 2, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 1, GL11.GL_TEXTURE_WIDTH));
		// This checks that none of the calls above raised a GL error.
		assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
	}
}
