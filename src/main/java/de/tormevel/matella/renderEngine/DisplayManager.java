package de.tormevel.matella.renderEngine;

import de.tormevel.matella.logging.Log;

import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * The one window and its frame timer.
 */
public class DisplayManager {

	private static int fpsCap;

	private static long lastFrameTime;
	private static float frameTime;

	/**
	 * Fullscreen takes the desktop mode and ignores width and height. The pixel format asks for
	 * msaa samples, a 24 bit depth buffer and 8 stencil bits, which PortalRenderer draws through.
	 */
	public static void createDisplay(String title, int width, int height, int fpsCap, int msaa, boolean fullscreen, boolean vsync) {
		DisplayManager.fpsCap = fpsCap;
		try {
			if(fullscreen) {
				Display.setDisplayMode(Display.getDesktopDisplayMode());
				Display.setFullscreen(true);
			} else {
				Display.setDisplayMode(new DisplayMode(width, height));
			}
			Display.setTitle(title);
			Display.setVSyncEnabled(vsync);
			Display.create(new PixelFormat().withSamples(msaa).withDepthBits(24).withStencilBits(8));
		} catch(LWJGLException e) {
			Log.error(e);
			throw new RuntimeException(e);
		}
		GL11.glViewport(0, 0, Display.getWidth(), Display.getHeight());
		lastFrameTime = getCurrentTime();
	}

	/**
	 * Shows the frame, waits to keep to the fps cap and measures the time since the last call.
	 */
	public static void updateDisplay() {
		Display.update();
		Display.sync(fpsCap);
		long currentFrameTime = getCurrentTime();
		frameTime = (currentFrameTime - lastFrameTime) / 1000f;
		lastFrameTime = currentFrameTime;
	}

	/**
	 * The last frame's time in seconds.
	 */
	public static float getFrameTimeSeconds() {
		return frameTime;
	}

	public static void closeDisplay() {
		Display.destroy();
	}

	/**
	 * Float, so that WIDTH / HEIGHT is a real aspect ratio.
	 */
	public static float getWIDTH() {
		return Display.getWidth();
	}

	public static float getHEIGHT() {
		return Display.getHeight();
	}

	/**
	 * Milliseconds.
	 */
	private static long getCurrentTime() {
		return Sys.getTime() * 1000 / Sys.getTimerResolution();
	}
}
