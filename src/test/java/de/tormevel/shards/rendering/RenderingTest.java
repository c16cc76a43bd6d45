package de.tormevel.shards.rendering;

import static org.junit.jupiter.api.Assertions.*;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.fonts.Font;
import de.tormevel.matella.guis.GuiComponent;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.renderEngine.Light;
import de.tormevel.matella.renderEngine.MasterRenderer;
import de.tormevel.matella.toolbox.Maths;
import de.tormevel.matella.worlds.WorldLoader;
import de.tormevel.shards.GameFixture;
import de.tormevel.shards.game.Game;
import de.tormevel.shards.level.Level00;
import de.tormevel.shards.rendering.shaderHook.ShardsEntityShaderHook;
import de.tormevel.shards.update.Update;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

/**
 * Frames drawn by the game's renderers on its display, read back with glReadPixels. Pixel
 * positions in the world frames are for a 16:9 display.
 */
class RenderingTest {

    @BeforeAll
    static void startGame() {
        GameFixture.start();
    }

    /** As the game starts: intro, portals closed, the player and their light on the spawn. */
    @BeforeEach
    void freshStart() {
        Game.gamestate = Game.GAMESTATE_INTRO;
        Game.loadLevel(new Level00());
        Game.world.getLight("playerLight").setPosition(new Vector3f(0, 1.5f, 5));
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

    /** 0xRRGGBB at x, y in normalised device coordinates, -1..1 on both axes. */
    private static int at(ByteBuffer pixels, float x, float y) {
        return rgb(pixels, (int) ((x + 1) / 2 * Display.getWidth()), (int) ((y + 1) / 2 * Display.getHeight()));
    }

    private static int brightness(ByteBuffer pixels, int i) {
        return (pixels.get(i) & 0xFF) + (pixels.get(i + 1) & 0xFF) + (pixels.get(i + 2) & 0xFF);
    }

    /** How many pixels within r of x, y are darker in b than in a. */
    private static int darkened(ByteBuffer a, ByteBuffer b, int x, int y, int r) {
        int darker = 0;
        for(int i = x - r; i <= x + r; i++) {
            for(int j = y - r; j <= y + r; j++) {
                int k = (j * Display.getWidth() + i) * 4;
                if(brightness(b, k) < brightness(a, k)) darker++;
            }
        }
        return darker;
    }

    @Test
    void theIntroShowsItsImage() throws IOException {
        Rendering.render(0.01f);
        int intro = ImageIO.read(new File("res/textures/gui/intro.png")).getRGB(0, 0) & 0xFFFFFF;
        assertEquals(intro, at(readPixels(), 0, 0));
    }

    @Test
    void anOpenPortalShowsThePartnersSideInsideItsOutlineOnly() {
        Portal a2 = Game.getPortal(Game.PORTAL_a2);
        // Eight metres before a2, the eyes above the walls and looking down 15 degrees: beyond the
        // north wall lies sky, where a partner view drawn outside the outline would show.
        Game.player.setPosition(new Vector3f(a2.getPosition().x, 3, a2.getPosition().z + 8));
        Game.player.setRotation(new Vector3f(-15, 0, 0));
        ByteBuffer closed = drawWorld(Rendering.renderer);
        Game.openPortal(Game.PORTAL_a2, Game.PORTAL_b5);
        ByteBuffer open = drawWorld(Rendering.renderer);

        // The room as b5's camera sees it, lit by the lights the portal hands over.
        Camera partnerCamera = a2.getDestinationCamera(Rendering.camera);
        List<Light> lights = Game.world.getLights();
        Game.world.setLights(a2.getLights(lights));
        Game.closePortal(Game.PORTAL_a2);
        Game.world.render(Rendering.renderer, partnerCamera, null);
        Game.world.setLights(lights);
        ByteBuffer partner = readPixels();

        assertNotEquals(at(closed, 0, -0.2f), at(open, 0, -0.2f));
        assertEquals(at(partner, 0, -0.2f), at(open, 0, -0.2f));
        // Beside the outline the wall, above the wall the sky, as with the portal closed.
        assertEquals(at(closed, -0.2f, -0.2f), at(open, -0.2f, -0.2f));
        assertEquals(at(closed, 0, 0.4f), at(open, 0, 0.4f));
    }

    @Test
    void aShardJustBeforeAnOpenPortalStaysInFrontOfItUnderTheWorldsFarPlane() {
        Portal a2 = Game.getPortal(Game.PORTAL_a2);
        Game.player.setPosition(new Vector3f(a2.getPosition().x, 3, a2.getPosition().z + 8));
        Game.player.setRotation(new Vector3f(-15, 0, 0));
        Game.openPortal(Game.PORTAL_a2, Game.PORTAL_b5);
        Entity shard = Game.world.getEntity("shardA");
        Vector3f home = shard.getPosition();
        float farPlane = Game.world.getFarPlane();
        Game.world.setFarPlane(20);
        ByteBuffer without = drawWorld(Rendering.renderer);
        // Half a metre before the middle of a2, 7.7 m ahead of the eyes
        shard.setPosition(Vector3f.add(a2.getPosition(), new Vector3f(0, 0, 0.5f), null));
        ByteBuffer with = drawWorld(Rendering.renderer);
        Vector4f eye = Matrix4f.transform(Maths.createViewMatrix(Rendering.camera), new Vector4f(shard.getPosition().x, shard.getPosition().y, shard.getPosition().z, 1), null);
        Vector4f clip = Matrix4f.transform(Rendering.renderer.getProjectionMatrix(), eye, null);
        shard.setPosition(home);
        Game.world.setFarPlane(farPlane);

        assertNotEquals(at(without, clip.x / clip.w, clip.y / clip.w), at(with, clip.x / clip.w, clip.y / clip.w));
    }

    @Test
    void theHudShowsTheLevelsShardAndTurnsItsArrowGreenOnceTheRouteStands() {
        // In play, with the level's hint closed as Enter does; it would tint the whole screen.
        Game.gamestate = Game.GAMESTATE_PLAYING;
        Game.level.hintShown = 0;
        Rendering.render(0.01f);
        ByteBuffer before = readPixels();
        Game.openPortal(Game.PORTAL_a2, Game.PORTAL_b5);
        Update.update(0.01f);
        Rendering.render(0.01f);
        ByteBuffer after = readPixels();

        // Level00's one active shard, A, gets the first box, centred on -0.74, -0.94: A's icon,
        // the arrow, then the icon of its destination B.
        assertEquals(0xFF0000, at(before, -0.78f, -0.94f));
        assertEquals(0xFF80FF, at(before, -0.70f, -0.94f));
        assertTrue((at(before, -0.74f, -0.9f) & 0xFF) > (at(before, -0.74f, -0.85f) & 0xFF) + 20, "the box lightens the floor");
        assertEquals(0xFFFFFF, at(before, -0.74f, -0.94f));
        assertEquals(0x00B200, at(after, -0.74f, -0.94f));
    }

    @Test
    void shadowsDarkenTheFloorBehindTheShardButNoSunlitSurface() {
        MasterRenderer shadowRenderer = new MasterRenderer(Rendering.loader, true, new Vector2f(1024, 1024), new ShardsEntityShaderHook(), null);
        // Texels of 0.2 m, coarse enough that a sunlit face in the depth map would shadow itself.
        shadowRenderer.setShadowMapOrthoSize(100);
        // The sun (light 0) above and east of the main shard, seen from the spawn.
        Game.world.getLight("playerLight").setPosition(new Vector3f(3, 4, 0));
        Game.getShard(Game.SHARD_MAIN).setRotation(new Vector3f(0, 0, 0));
        Game.player.setRotation(new Vector3f(-15, 0, 0));
        ByteBuffer lit = drawWorld(Rendering.renderer);
        ByteBuffer shadowed = drawWorld(shadowRenderer);
        shadowRenderer.clean();

        int w = Display.getWidth(), h = Display.getHeight();
        // All 11 x 11 pixels of the floor west of the shard darken; no pixel of the shard's face
        // toward the sun or of the sunny floor east of it does.
        assertEquals(121, darkened(lit, shadowed, w * 45 / 100, h * 47 / 100, 5), "the floor west of the shard");
        assertEquals(0, darkened(lit, shadowed, w * 52 / 100, h * 61 / 100, h / 50), "the shard's face toward the sun");
        assertEquals(0, darkened(lit, shadowed, w * 3 / 4, h * 36 / 100, h / 36), "the sunny floor");
    }

    @Test
    void fogFadesTheFloorByItsDistanceFromTheEye() {
        // From the spawn, looking down so that the middle of the screen meets the floor 3.4 m
        // from the eyes (1.5 up).
        Game.player.setRotation(new Vector3f((float) -Math.toDegrees(Math.asin(1.5 / 3.4)), 0, 0));
        int clear = at(drawWorld(Rendering.renderer), 0, 0);
        float density = Game.world.getFogDensity(), gradient = Game.world.getFogGradient();
        Game.world.setFogDensity(0.08f);
        Game.world.setFogGradient(2);
        int foggy = at(drawWorld(Rendering.renderer), 0, 0);
        Game.world.setFogDensity(density);
        Game.world.setFogGradient(gradient);

        // The floor keeps exp(-(3.4 * 0.08)^2) = 93% of its own colour, the rest is sky colour.
        int sky = Math.round(Game.world.getSkyboxColor().x * 255);
        assertEquals(Math.exp(-Math.pow(3.4 * 0.08, 2)), (float) ((foggy >> 16) - sky) / ((clear >> 16) - sky), 0.02);
    }

    @Test
    void ambientLightWireframeAndRenderDistanceChangeTheFrame() {
        ByteBuffer plain = drawWorld(Rendering.renderer);
        int sky = at(plain, 0, 0.98f), pixels = Display.getWidth() * Display.getHeight();
        float ambient = Game.world.getAmbientLighting();
        Game.world.setAmbientLighting(1);
        ByteBuffer bright = drawWorld(Rendering.renderer);
        Game.world.setAmbientLighting(ambient);
        Rendering.renderer.enableWireframe();
        ByteBuffer wireframe = drawWorld(Rendering.renderer);
        Rendering.renderer.disableWireframe();
        // The room and every shard stand more than a metre from the eyes.
        Rendering.renderer.setEntityRenderDistance(1);
        ByteBuffer near = drawWorld(Rendering.renderer);
        Rendering.renderer.setEntityRenderDistance(Float.MAX_VALUE);

        // i counts the pixels row by row.
        int brighter = 0, skyInPlain = 0, skyInWireframe = 0, skyInNear = 0;
        for(int i = 0; i < pixels; i++) {
            if(brightness(bright, i * 4) > brightness(plain, i * 4)) brighter++;
            if(rgb(plain, i, 0) == sky) skyInPlain++;
            if(rgb(wireframe, i, 0) == sky) skyInWireframe++;
            if(rgb(near, i, 0) == sky) skyInNear++;
        }
        assertTrue(brighter > pixels / 4, brighter + " pixels brighter");
        assertTrue(skyInWireframe > skyInPlain + pixels / 4, "only the edges are drawn");
        assertEquals(pixels, skyInNear);
    }

    @Test
    void aWorldsSkyboxShowsAboveTheHorizonAndFadesIntoTheSkyColourBelow() {
        Camera camera = new Camera();
        camera.setYaw(90); // along +x, past everything.world's portals and rock
        WorldLoader.loadWorld("everything", Rendering.loader).render(Rendering.renderer, camera, null);
        ByteBuffer pixels = readPixels();

        // The cube map faces are gui/white; the sky colour is 0.5 0.6 0.7.
        assertEquals(0xFFFFFF, at(pixels, 0, 0.98f));
        assertEquals(0x8099B2, at(pixels, 0, -0.98f));
    }

    @Test
    void guiImagesListsAndTextDrawWhereTheyArePlaced() {
        int w = Display.getWidth(), h = Display.getHeight();
        GL11.glClearColor(0, 0, 0, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GUIRendering.guirenderer.begin();
        GUIRendering.guirenderer.render(GUIRendering.white, new Vector2f(0.5f, 0.5f), 0, new Vector2f(0.1f, 0.1f), new Vector4f(1, 0, 0, 1));
        // A square, h / 10 pixels wide and high, turned 45 degrees.
        GUIRendering.guirenderer.render(GUIRendering.white, new Vector2f(0.5f, -0.5f), 45, new Vector2f(0.1f * h / w, 0.1f), new Vector4f(0, 0, 1, 1));
        GUIRendering.guirenderer.end();
        GUIRendering.guirenderer.render(Arrays.asList(
                new GuiComponent(GUIRendering.white, new Vector2f(-0.5f, 0.5f), 0, new Vector2f(0.1f, 0.1f), new Vector4f(0, 1, 0, 1), 1),
                new GuiComponent(GUIRendering.white, new Vector2f(-0.5f, -0.5f), 0, new Vector2f(0.1f, 0.1f), new Vector4f(0, 1, 0, 1), 0)));
        // One glyph per orientation at x 0; each is a block 0.1125 wide, twice its advance.
        GUIRendering.fontRenderer.begin();
        GUIRendering.fontRenderer.render("#", GUIRendering.font, Font.LEFT, new Vector2f(0, 0.5f), 0, new Vector2f(0.2f, 0.1f), 1);
        GUIRendering.fontRenderer.render("#", GUIRendering.font, Font.CENTER, new Vector2f(0, 0), 0, new Vector2f(0.2f, 0.1f), 1);
        GUIRendering.fontRenderer.render("#", GUIRendering.font, Font.RIGHT, new Vector2f(0, -0.5f), 0, new Vector2f(0.2f, 0.1f), 1);
        GUIRendering.fontRenderer.end();
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        ByteBuffer pixels = readPixels();

        assertEquals(0xFF0000, at(pixels, 0.55f, 0.55f));
        assertEquals(0, at(pixels, 0.35f, 0.55f));
        assertEquals(0x00FF00, at(pixels, -0.5f, 0.5f));
        assertEquals(0, at(pixels, -0.5f, -0.5f));
        // Turned in square pixels, the square spans its diagonal both ways.
        int across = 0, down = 0;
        for(int i = -80; i <= 80; i++) {
            if(rgb(pixels, w * 3 / 4 + i, h / 4) == 0x0000FF) across++;
            if(rgb(pixels, w * 3 / 4, h / 4 + i) == 0x0000FF) down++;
        }
        assertEquals(h / 10 * Math.sqrt(2), across, 3);
        assertEquals(h / 10 * Math.sqrt(2), down, 3);
        // Left-aligned text starts near x 0, centred text straddles it, right-aligned ends near it.
        assertEquals(0, at(pixels, -0.05f, 0.5f));
        assertNotEquals(0, at(pixels, 0.06f, 0.5f));
        assertNotEquals(0, at(pixels, -0.05f, 0));
        assertNotEquals(0, at(pixels, 0.05f, 0));
        assertNotEquals(0, at(pixels, -0.06f, -0.5f));
        assertEquals(0, at(pixels, 0.05f, -0.5f));
    }
}
