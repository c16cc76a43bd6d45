package de.tormevel.matella.shaders.hook;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.models.Model;
import de.tormevel.matella.shaders.ShaderProgram;

/**
 * Lets a game add its own uniforms to the entity pass. EntityRenderer calls each method at the
 * matching step while the shader is enabled. If shaderProgram is set, it must be an EntityShader,
 * because MasterRenderer uses it in place of the default one.
 */
public abstract class EntityShaderHook {

	public ShaderProgram shaderProgram;

	/**
	 * Once, right after the projection matrix and texture units are loaded.
	 */
	public abstract void initShader();

	/**
	 * Once per model batch, after the model's material is loaded.
	 */
	public abstract void prepareTexturedModel(Model model);

	/**
	 * Once per model batch, after the model's textures are bound.
	 */
	public abstract void bindTextures();

	/**
	 * Before each entity is drawn.
	 */
	public abstract void prepareInstance(Entity entity);
}
