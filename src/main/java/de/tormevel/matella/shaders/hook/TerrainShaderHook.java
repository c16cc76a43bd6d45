package de.tormevel.matella.shaders.hook;

/**
 * Terrain counterpart of EntityShaderHook. Terrains are not drawn yet, so it has no hook methods.
 */
public abstract class TerrainShaderHook {

}
