/*
 * Per rendered entity, sets the illumination uniform: a BabyShard gets the Game.shardColor entry
 * at its shard ID, and any other entity gets a zero vector.
 */
package de.tormevel.shards.rendering.shaderHook;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.models.Model;
import de.tormevel.matella.shaders.hook.EntityShaderHook;
import de.tormevel.shards.game.BabyShard;
import de.tormevel.shards.game.Game;

import org.lwjgl.util.vector.Vector3f;

public class ShardsEntityShaderHook extends EntityShaderHook {

    public ShardsEntityShaderHook() {
        // The casts in prepareInstance depend on shaderProgram being this subclass.
        this.shaderProgram = new ShardsEntityShader();
    }

    @Override
    public void prepareTexturedModel(Model model) {

    }

    @Override
    public void prepareInstance(Entity entity) {
        // The else branch writes zeros because a uniform keeps its last value, so a shard's color
        // would otherwise carry over to later entities.
        if(entity instanceof BabyShard) {
            ((ShardsEntityShader) shaderProgram).loadShardIllumination(Game.shardColor[((BabyShard) entity).getShardID()]);
        } else {
            ((ShardsEntityShader) shaderProgram).loadShardIllumination(new Vector3f(0, 0, 0));
        }
    }

    @Override
    public void bindTextures() {

    }

    @Override
    public void initShader() {

    }
}
