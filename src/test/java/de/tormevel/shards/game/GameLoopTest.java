package de.tormevel.shards.game;

import static org.junit.jupiter.api.Assertions.*;

import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.shards.GameFixture;
import de.tormevel.shards.rendering.Rendering;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * Runs after every other test class (see junit-platform.properties), since quitting destroys the
 * display that they share.
 */
@Order(Integer.MAX_VALUE)
class GameLoopTest {

    @Test
    void escapeEndsTheLoopFreesGLResourcesAndClosesTheWindow() throws Exception {
        GameFixture.start();
        Game.gamestate = Game.GAMESTATE_PLAYING;
        int texture = Rendering.loader.loadTexture("gui/white");
        // Asks, while the context still stands, whether the game's loader freed its textures.
        MainLoader loader = Rendering.loader;
        boolean[] freed = new boolean[1];
        Rendering.loader = new MainLoader() {
            @Override
            public void clean() {
                loader.clean();
                freed[0] = !GL11.glIsTexture(texture);
            }
        };

        // Escape is held from the X server's side while the loop draws frames.
        Robot robot = new Robot();
        Thread escape = new Thread(() -> {
            robot.delay(1000);
            robot.keyPress(KeyEvent.VK_ESCAPE);
        });
        escape.start();
        try {
            GameLoop.loop();
        } finally {
            robot.keyRelease(KeyEvent.VK_ESCAPE);
        }
        assertTrue(freed[0]);
        assertFalse(Display.isCreated());
    }
}
