package de.tormevel.shards.input;

import de.tormevel.shards.game.Game;

import org.lwjgl.input.Keyboard;

/**
 * Keys: Enter or Space start play from the intro. In play, W/A/S/D walk, left shift is faster and
 * the mouse looks; E opens a portal, Q closes one, T stores the teleporter point, F teleports
 * there, R resets the level and Enter closes the hint.
 */
public class Input {

    /**
     * Drops the key events still queued, so a key pressed in one level does not act in the next.
     */
    public static void init() {
        while(Keyboard.next()) {}
    }

    public static void update(float d) {
        if(Game.gamestate == Game.GAMESTATE_PLAYING) {
            Game.player.checkForInput(d, Game.world.getEntities(), Game.world.getPortals());
        }

        // Only presses count, not releases. A key that loads a level empties the queue through
        // init, which ends this loop.
        while(Keyboard.next()) {
            if(Keyboard.getEventKeyState()) {
                keyPressed(Keyboard.getEventKey());
            }
        }
    }

    static void keyPressed(int key) {
        if(Game.gamestate == Game.GAMESTATE_INTRO) {
            if(key == Keyboard.KEY_RETURN || key == Keyboard.KEY_SPACE) {
                Game.gamestate = Game.GAMESTATE_PLAYING;
            }
        } else if(Game.gamestate == Game.GAMESTATE_PLAYING) {
            switch(key) {
                case Keyboard.KEY_E: Game.attemptToOpenPortal(); break;
                case Keyboard.KEY_Q: Game.attemptToClosePortal(); break;
                case Keyboard.KEY_T: Game.setTeleporter(); break;
                case Keyboard.KEY_F: Game.activateTeleporter(); break;
                case Keyboard.KEY_R: Game.reset(); break;
                case Keyboard.KEY_RETURN: Game.level.hintShown = 0; break;
            }
        }
    }
}
