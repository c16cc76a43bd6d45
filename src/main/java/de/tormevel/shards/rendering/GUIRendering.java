/*
 * Holds the static GUI renderers, font and texture ids, and draws either the intro/outro screen or
 * the in-game HUD and text. init must run first, after Rendering has fixed the window size, since
 * it copies WINDOW_WIDTH and WINDOW_HEIGHT and fills every field the render methods read.
 * renderGUI draws images in one GuiRenderer pass and then texts in a FontRenderer pass, reading
 * level state from Game and reachability from Update.
 */
package de.tormevel.shards.rendering;

import de.tormevel.matella.fonts.Font;
import de.tormevel.matella.fonts.FontRenderer;
import de.tormevel.matella.guis.GuiComponent;
import de.tormevel.matella.guis.GuiRenderer;
import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.shards.game.Game;
import de.tormevel.shards.update.Update;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

public class GUIRendering {

	public static GuiRenderer guirenderer;

	public static FontRenderer fontRenderer;
	public static Font font;

	public static List<GuiComponent> guis = new ArrayList<GuiComponent>();

	public static int white;
	public static int key, shardIcon, arrow, teleporterIcon;
	/**
	 * Hint textures indexed by Game.level.hintShown minus one.
	 */
	public static int[] hint;
	public static int intro, outro;

	/**
	 * Window size in pixels, used to correct icon widths for the aspect ratio.
	 */
	public static int WIDTH, HEIGHT;


	/**
	 * Render the intro or outro screen
	 */
	public static void renderIntroOutro() {
		guirenderer.begin();

		// Any state other than the intro shows the outro.
		guirenderer.render(Game.gamestate == Game.GAMESTATE_INTRO ? intro : outro, new Vector2f(0.06f, 0.9f), 0, new Vector2f(1.07f, 1.9f), new Vector4f(1, 1, 1, 1));

		guirenderer.end();
	}

	
	public static void renderGUI(float d) {
		int activeShardCounter;
		guirenderer.begin();

		//Game HUD
		guirenderer.render(white, new Vector2f(-0.965f, -0.938f), 0, new Vector2f(0.055f/WIDTH*HEIGHT, 0.055f), new Vector4f(1, 1, 1, 0.3f));
		// A width of 0.05/WIDTH*HEIGHT keeps the icon square: at 1920x1080 it is 0.028125 against
		// a height of 0.05.
		guirenderer.render(key, new Vector2f(-0.98f, -0.94f), 0, new Vector2f(0.05f/WIDTH*HEIGHT, 0.05f), new Vector4f(1, 1, 1, 1));

		guirenderer.render(shardIcon, new Vector2f(0.975f, 0.94f), 0, new Vector2f(0.05f/WIDTH*HEIGHT, 0.05f), new Vector4f(Game.shardColor[Game.level.playerTargetShard].x, Game.shardColor[Game.level.playerTargetShard].y, Game.shardColor[Game.level.playerTargetShard].z, 1));

		// Active shards get consecutive slots 0.2 apart, so inactive ones leave no gap: with
		// shards 0 and 2 active, the slot centres are -0.74 and -0.54.
		activeShardCounter = 0;

		for(int i = 0; i < Game.SHARD_COUNT; i ++) {
			if(Game.level.shardActive[i]) {
				// Each slot shows a translucent backdrop, the shard's own colour on the left, an
				// arrow, and its destination shard's colour on the right.
				guirenderer.render(white, new Vector2f(-0.74f+activeShardCounter*0.2f, -0.94f), 0, new Vector2f(0.11f/WIDTH*HEIGHT, 0.055f), new Vector4f(1, 1, 1, 0.3f));
				guirenderer.render(shardIcon, new Vector2f(-0.78f+activeShardCounter*0.2f, -0.94f), 0, new Vector2f(0.05f/WIDTH*HEIGHT, 0.05f), new Vector4f(Game.shardColor[i].x, Game.shardColor[i].y, Game.shardColor[i].z, 1));
				// The arrow turns green when Update marks this shard reachable.
				guirenderer.render(arrow, new Vector2f(-0.74f+activeShardCounter*0.2f, -0.94f), 0, new Vector2f(0.04f/WIDTH*HEIGHT, 0.05f), (Update.shardReachable[i] ? new Vector4f(0, 0.7f, 0, 1) : new Vector4f(1, 1, 1, 1)));
				guirenderer.render(shardIcon, new Vector2f(-0.70f+activeShardCounter*0.2f, -0.94f), 0, new Vector2f(0.05f/WIDTH*HEIGHT, 0.05f), new Vector4f(Game.shardColor[Game.level.shardDest[i]].x, Game.shardColor[Game.level.shardDest[i]].y, Game.shardColor[Game.level.shardDest[i]].z, 1));
				activeShardCounter ++;
			}
		}

		if(Game.level.allowTeleporter) {
			// The backdrop turns green once a teleporter destination is set.
			guirenderer.render(white, new Vector2f(0.965f, -0.938f), 0, new Vector2f(0.055f/WIDTH*HEIGHT, 0.055f), (Game.level.teleporterDestination != null) ? new Vector4f(0, 0.7f, 0, 0.3f) : new Vector4f(1, 1, 1, 0.3f));
			guirenderer.render(teleporterIcon, new Vector2f(0.965f, -0.94f), 0, new Vector2f(0.05f/WIDTH*HEIGHT, 0.05f), new Vector4f(1, 1, 1, 1));
		}

		// hintShown is one-based, with zero meaning no hint, so values 1 to 3 map to the three
		// loaded hints.
		if(Game.level.hintShown != 0) {
			guirenderer.render(hint[Game.level.hintShown-1], new Vector2f(0, 1), 0, new Vector2f(1, 2), new Vector4f(1, 1, 1, 1));
		}

		guirenderer.end();



		//Texts

		fontRenderer.begin();

		// The token count is drawn beside the key icon at the bottom left, and the level number
		// sits at the top left.
		fontRenderer.render(Game.level.tokens + "", font, 0, new Vector2f(-0.958f, -0.93f), 0, new Vector2f(0.03f, 0.03f), 1f);
		fontRenderer.render("Level: " + Game.level.lvl, font, 0, new Vector2f(-1, 0.98f), 0, new Vector2f(0.03f, 0.03f), 1f);

		fontRenderer.end();
	}

	
	public static void init(MainLoader loader) {
		WIDTH = Rendering.WINDOW_WIDTH;
		HEIGHT = Rendering.WINDOW_HEIGHT;
		
		guirenderer = new GuiRenderer(loader);
		
		fontRenderer = new FontRenderer(loader);
		font = new Font("consolas", loader, 0.3f, 0.1f, 0.5f, 0.15f, new Vector3f(1, 1, 1), new Vector3f(1, 1, 1));

		white = loader.loadGUITexture("gui/white", false);
		key = loader.loadGUITexture("gui/key");
		shardIcon = loader.loadGUITexture("gui/shardIcon");
		arrow = loader.loadGUITexture("gui/arrow");
		teleporterIcon = loader.loadGUITexture("gui/teleporterIcon");
		hint = new int[3];
		hint[0] = loader.loadGUITexture("gui/lvl1Hint");
		hint[1] = loader.loadGUITexture("gui/lvl3Hint");
		hint[2] = loader.loadGUITexture("gui/lvl7Hint");
		intro = loader.loadGUITexture("gui/intro");
		outro = loader.loadGUITexture("gui/outro");

	}
	
}
