package de.tormevel.shards;

import de.tormevel.shards.game.Game;
import de.tormevel.shards.rendering.Rendering;

/**
 * Starts the game as StartShards does, once per test JVM: LWJGL has one display, and its GL
 * context belongs to the thread that made it.
 */
public class GameFixture {

    private static boolean started = false;

    public static void start() {
        if(!started) {
            Rendering.init();
            Game.init();
            started = true;
        }
    }
}
