/*
 * Extends the base entity shader with one extra vec3 uniform, shardIllumination, which is looked
 * up with the inherited uniforms and then set from a color on demand.
 */
package de.tormevel.shards.rendering.shaderHook;

import de.tormevel.matella.entities.EntityShader;

import org.lwjgl.util.vector.Vector3f;

public class ShardsEntityShader extends EntityShader {

    private static final String VERTEX_FILE = "/shaders/shardsEntity.vert";
    private static final String FRAGMENT_FILE = "/shaders/shardsEntity.frag";

    private int location_shardIllumination;

    public ShardsEntityShader() {
        super(VERTEX_FILE, FRAGMENT_FILE);
    }

    @Override
    protected void getAllUniformLocations() {
        // Keeps the base class's own uniform lookups; overriding without this call would skip
        // them.
        super.getAllUniformLocations();
        location_shardIllumination = super.getUniformLocation("shardIllumination");
    }

    public void loadShardIllumination(Vector3f color) {
        super.loadVector3f(location_shardIllumination, color);
    }
}
