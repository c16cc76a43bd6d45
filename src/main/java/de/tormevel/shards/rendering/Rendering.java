/*
 * Creates the display, loader, master renderer and camera from the static settings, then each
 * frame renders either the playing world with its HUD or the intro/outro screen. init must run
 * before render, and it also initialises GUIRendering once the window size is settled. clean
 * releases the renderer and loader created in init.
 */
package de.tormevel.shards.rendering;

import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.renderEngine.DisplayManager;
import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.matella.renderEngine.MasterRenderer;
import de.tormevel.shards.game.Game;
import de.tormevel.shards.rendering.shaderHook.ShardsEntityShaderHook;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class Rendering {

	public static int MSAA = 4;
	public static boolean ANISOTROPIC = true;
	public static int DISPLAY_MODE = 1; // 2: borderless window
	public static int WINDOW_WIDTH = 0, WINDOW_HEIGHT = 0, FPS_CAP = 60;
	public static boolean VSYNC = true;
	
	public static MainLoader loader;
	public static MasterRenderer renderer;
	
	public static Camera camera;
	
	public static void init() {
		if(DISPLAY_MODE == 2) { System.setProperty("org.lwjgl.opengl.Window.undecorated", "true"); }
		// A zero width or height means the desktop resolution is used; GUIRendering later reads
		// these values.
		if(WINDOW_WIDTH == 0 || WINDOW_HEIGHT == 0) {
			WINDOW_WIDTH = Display.getDesktopDisplayMode().getWidth();
			WINDOW_HEIGHT = Display.getDesktopDisplayMode().getHeight();
		}
		// Only mode 0 uses the configured size; modes 1 and 2 open at the desktop resolution, and
		// the boolean flag passed is true only for mode 1.
		if(DISPLAY_MODE == 0) {
			DisplayManager.createDisplay("Shards", WINDOW_WIDTH, WINDOW_HEIGHT, FPS_CAP, MSAA, DISPLAY_MODE == 1, VSYNC);
		} else {
			DisplayManager.createDisplay("Shards", Display.getDesktopDisplayMode().getWidth(), Display.getDesktopDisplayMode().getHeight(), FPS_CAP, MSAA, DISPLAY_MODE == 1, VSYNC);
		}
		loader = new MainLoader();
		if(ANISOTROPIC) loader.enableAnisotropicFiltering();

		renderer = new MasterRenderer(loader, false, new Vector2f(0, 0), new ShardsEntityShaderHook(), null);
		
		GUIRendering.init(loader);
		
		camera = new Camera();
		camera.setEntityOffset(new Vector3f(0, Game.PLAYER_HEIGHT, 0));
		
		Mouse.setGrabbed(true);
	}
	
	public static void render(float d) {
		// Any state other than play clears to black and draws the intro or outro.
		if(Game.gamestate == Game.GAMESTATE_PLAYING) {
			// The camera is rebound to the player each frame and is offset by the PLAYER_HEIGHT
			// set in init.
			camera.setEntity(Game.player);
			camera.updatePosition();

			// The light sits at player height, the same height as the camera offset.
			Game.world.getLight("playerLight").setPosition(new Vector3f(Game.player.getPosition().x, Game.player.getPosition().y+Game.PLAYER_HEIGHT, Game.player.getPosition().z));

			Game.world.render(Rendering.renderer, Rendering.camera, null);

			GUIRendering.renderGUI(d);
		} else {
			// Outside play the sky colour is set to black, so prepare runs with a black sky
			// colour.
			renderer.setSkyColor(new Vector3f(0, 0, 0));
			renderer.prepare();

			GUIRendering.renderIntroOutro();
		}
	}
	
	public static void clean() {
		renderer.clean();
		loader.clean();
	}
	
}
