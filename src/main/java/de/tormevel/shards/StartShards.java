/*
 * Starts the game by setting up rendering, then game state, then running the main loop.
 */
package de.tormevel.shards;

import de.tormevel.shards.game.Game;
import de.tormevel.shards.game.GameLoop;
import de.tormevel.shards.rendering.Rendering;

public class StartShards {

    public static void main(String[] args) {
        Rendering.init();

        Game.init();

        GameLoop.loop();
    }

}
