package de.tormevel.shards.rendering;

import static org.junit.jupiter.api.Assertions.*;

import de.tormevel.matella.fonts.Font;
import de.tormevel.matella.guis.GuiComponent;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.renderEngine.MasterRenderer;
import de.tormevel.matella.skybox.Skybox;
import de.tormevel.matella.skybox.SkyboxRenderer;
import de.tormevel.matella.textures.CubeMap;
import de.tormevel.shards.GameFixture;
import de.tormevel.shards.game.Game;
import de.tormevel.shards.rendering.shaderHook.ShardsEntityShaderHook;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

/**
 * Frames drawn by the game's renderers on its display, read back with glReadPixels.
 */
class RenderingTest {

    @BeforeAll
    static void startGame() {
        GameFixture.start();
    }

    /** The world as the player sees it, drawn by the given renderer. */
    private static ByteBuffer drawWorld(MasterRenderer renderer) {
        Rendering.camera.setEntity(Game.player);
        Rendering.camera.updatePosition();
        Game.world.render(renderer, Rendering.camera, null);
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        return readPixels();
    }

    private static ByteBuffer readPixels() {
        ByteBuffer pixels = BufferUtils.createByteBuffer(Display.getWidth() * Display.getHeight() * 4);
        GL11.glReadPixels(0, 0, Display.getWidth(), Display.getHeight(), GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        return pixels;
    }

    /** 0xRRGGBB of the pixel x, y counted from the bottom left. */
    private static int rgb(ByteBuffer pixels, int x, int y) {
        int i = (y * Display.getWidth() + x) * 4;
        return (pixels.get(i) & 0xFF) << 16 | (pixels.get(i + 1) & 0xFF) << 8 | (pixels.get(i + 2) & 0xFF);
    }

    private static int brightness(ByteBuffer pixels, int i) {
        return (pixels.get(i) & 0xFF) + (pixels.get(i + 1) & 0xFF) + (pixels.get(i + 2) & 0xFF);
    }

    @Test
    void anOpenPortalShowsItsPartnerInsideItsOutlineOnly() {
        Portal portal = Game.getPortal(Game.PORTAL_a1);
        Game.closePortal(Game.PORTAL_a1);
        // Three units in front of a1 on its room side (+z), looking at it along -z.
        Game.player.setPosition(new Vector3f(portal.getPosition().x, 0, portal.getPosition().z + 3));
        Game.player.setRotation(new Vector3f(0, 0, 0));
        ByteBuffer closed = drawWorld(Rendering.renderer);

        Game.openPortal(Game.PORTAL_a1, Game.PORTAL_c1);
        ByteBuffer open = drawWorld(Rendering.renderer);
        Game.closePortal(Game.PORTAL_a1);

        int w = Display.getWidth(), h = Display.getHeight();
        assertNotEquals(rgb(closed, w / 2, h / 2), rgb(open, w / 2, h / 2));
        assertEquals(rgb(closed, 5, 5), rgb(open, 5, 5));
        assertEquals(rgb(closed, w - 5, h - 5), rgb(open, w - 5, h - 5));
    }

    @Test
    void shadowsWriteTheDepthMapAndDarkenWhatLiesBehindTheShard() {
        MasterRenderer shadowRenderer = new MasterRenderer(Rendering.loader, true, new Vector2f(1024, 1024), new ShardsEntityShaderHook(), null);
        shadowRenderer.setShadowMapOrthoSize(15);
        // The sun (light 0) shines past the main shard at the origin toward the camera.
        Game.world.getLight("playerLight").setPosition(new Vector3f(6, 3, 6));
        Game.player.setPosition(new Vector3f(-4, 0.5f, -4));
        Game.player.setRotation(new Vector3f(-20, 225, 0));
        ByteBuffer lit = drawWorld(Rendering.renderer);
        ByteBuffer shadowed = drawWorld(shadowRenderer);

        FloatBuffer depth = BufferUtils.createFloatBuffer(1024 * 1024);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, shadowRenderer.shadowFrameBufferObject.getDepthMap());
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, depth);
        float nearest = 1;
        for(int i = 0; i < depth.capacity(); i++) nearest = Math.min(nearest, depth.get(i));
        assertTrue(nearest < 1, "nothing was drawn into the depth map");

        int darker = 0;
        for(int i = 0; i < lit.capacity(); i += 4) {
            if(brightness(shadowed, i) < brightness(lit, i)) darker++;
        }
        assertTrue(darker > 1000, darker + " pixels in shadow");
        shadowRenderer.clean();
    }

    @Test
    void guiAndTextDrawWhereTheyArePlaced() {
        int w = Display.getWidth(), h = Display.getHeight();
        GL11.glClearColor(0, 0, 0, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GUIRendering.guirenderer.begin();
        GUIRendering.guirenderer.render(GUIRendering.white, new Vector2f(0.5f, 0.5f), 0, new Vector2f(0.1f, 0.1f), new Vector4f(1, 0, 0, 1));
        GUIRendering.guirenderer.end();
        GUIRendering.fontRenderer.begin();
        GUIRendering.fontRenderer.render("##", GUIRendering.font, Font.CENTER, new Vector2f(-0.5f, -0.5f), 0, new Vector2f(0.2f, 0.2f), 1);
        GUIRendering.fontRenderer.end();
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        ByteBuffer pixels = readPixels();

        // The quad spans 0.4..0.6 of normalised device coordinates on both axes, tinted red.
        assertEquals(0xFF0000, rgb(pixels, w * 3 / 4, h * 3 / 4));
        assertEquals(0, rgb(pixels, w * 3 / 5, h * 3 / 4));
        assertEquals(0, rgb(pixels, w / 2, h / 2));
        // The text is centred on -0.5, -0.5 and stays within 0.2 of it.
        int text = 0;
        for(int x = w / 5; x < w * 3 / 10; x++) {
            for(int y = h / 5; y < h * 3 / 10; y++) {
                if(rgb(pixels, x, y) != 0) text++;
            }
        }
        assertTrue(text > 0);
    }

    @Test
    void aGuiListSkipsHiddenComponentsAndRightAlignedTextEndsAtItsPosition() {
        int w = Display.getWidth(), h = Display.getHeight();
        GL11.glClearColor(0, 0, 0, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GUIRendering.guirenderer.render(Arrays.asList(
                new GuiComponent(GUIRendering.white, new Vector2f(0.5f, 0.5f), 0, new Vector2f(0.1f, 0.1f), new Vector4f(0, 1, 0, 1), 1),
                new GuiComponent(GUIRendering.white, new Vector2f(-0.5f, 0.5f), 0, new Vector2f(0.1f, 0.1f), new Vector4f(0, 1, 0, 1), 0)));
        GUIRendering.fontRenderer.begin();
        GUIRendering.fontRenderer.render("#", GUIRendering.font, Font.RIGHT, new Vector2f(0, -0.5f), 0, new Vector2f(0.2f, 0.2f), 1);
        GUIRendering.fontRenderer.end();
        ByteBuffer pixels = readPixels();

        assertEquals(0x00FF00, rgb(pixels, w * 3 / 4, h * 3 / 4));
        assertEquals(0, rgb(pixels, w / 4, h * 3 / 4));
        // The glyph lies left of x 0: drawn at -0.06, not at 0.05.
        assertNotEquals(0, rgb(pixels, (int) (w * 0.47f), h / 4));
        assertEquals(0, rgb(pixels, (int) (w * 0.525f), h / 4));
    }

    @Test
    void aSkyboxDrawsItsCubeMapAroundTheCameraAndFadesBelowTheHorizon() {
        Skybox skybox = new Skybox(Rendering.loader, new CubeMap(Rendering.loader, new String[] {"gui/white", "gui/white", "gui/white", "gui/white", "gui/white", "gui/white"}), 50);
        SkyboxRenderer skyboxRenderer = new SkyboxRenderer(Rendering.renderer.getProjectionMatrix());
        GL11.glClearColor(0, 0, 0, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        Camera camera = new Camera();
        camera.setYaw(123);
        skyboxRenderer.render(skybox, camera, new Vector3f(0, 0, 1));
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        ByteBuffer pixels = readPixels();

        int w = Display.getWidth(), h = Display.getHeight();
        // Looking level: the top shows the (white) cube map, the bottom only the sky colour.
        assertEquals(0xFFFFFF, rgb(pixels, w / 2, h - 5));
        assertEquals(0x0000FF, rgb(pixels, w / 2, 5));
    }
}
