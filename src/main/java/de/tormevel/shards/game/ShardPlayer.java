/*
 * A Player subtype for this game that adds nothing and passes every constructor argument straight
 * to Player.
 */
package de.tormevel.shards.game;

import de.tormevel.matella.entities.Player;
import de.tormevel.matella.models.Model;

import org.lwjgl.util.vector.Vector3f;

public class ShardPlayer extends Player {

    public ShardPlayer(Model model, Vector3f position, Vector3f rotation, Vector3f scale, boolean affectedByGravity) {
        super(model, position, rotation, scale, affectedByGravity);
    }

}
