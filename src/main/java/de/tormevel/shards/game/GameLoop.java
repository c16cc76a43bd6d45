package de.tormevel.shards.game;

import de.tormevel.matella.renderEngine.DisplayManager;
import de.tormevel.shards.input.Input;
import de.tormevel.shards.rendering.Rendering;
import de.tormevel.shards.update.Update;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public class GameLoop {

    /**
     * Runs one frame per pass until Escape is held or the window is closed. d is the last frame's
     * time in seconds.
     */
    public static void loop() {
        while(!Display.isCloseRequested() && !Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
            float d = DisplayManager.getFrameTimeSeconds();

            Input.update(d);
            Update.update(d);
            Rendering.render(d);

            DisplayManager.updateDisplay();
        }

        Rendering.clean();
        DisplayManager.closeDisplay();
    }

}
