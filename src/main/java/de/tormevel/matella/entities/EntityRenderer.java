/*
 * Draws batches of entities grouped by model, once with the lit entity shader and once into a
 * shadow map with a separate shadow shader. For each model it binds the VAO, enables the attribute
 * arrays it needs, loads the material uniforms and binds textures to fixed units. Then, for each
 * entity, it loads that entity's transformation matrix and issues one draw call, and it unbinds
 * after the batch. An optional shader hook is called at init, per model, while binding textures
 * and per instance, so extra uniforms and textures can be added. render never enables the entity
 * shader, so the caller must do that, while renderShadowMap enables and disables its own shader.
 */
package de.tormevel.matella.entities;

import de.tormevel.matella.models.Model;
import de.tormevel.matella.models.NormalMappedModel;
import de.tormevel.matella.models.RawModel;
import de.tormevel.matella.renderEngine.MasterRenderer;
import de.tormevel.matella.shaders.hook.EntityShaderHook;
import de.tormevel.matella.shadows.ShadowMapShader;
import de.tormevel.matella.textures.MaterialTexture;
import de.tormevel.matella.toolbox.Maths;

import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;

public class EntityRenderer {

	private EntityShader shader;
	private EntityShaderHook shaderHook;
	private int shadowMap;
	private boolean castShadow;

	/**
	 * Uniform loads only reach the currently bound program, so the shader is enabled for the
	 * one-time setup of the projection, sampler units and shadow flag, then disabled again.
	 */
	public EntityRenderer(EntityShader shader, Matrix4f projectionMatrix, int shadowMap, boolean castShadow, EntityShaderHook entityShaderHook) {
		this.shader = shader;
		this.shadowMap = shadowMap;
		this.castShadow = castShadow;
		this.shaderHook = entityShaderHook;
		shader.enable();
		shader.loadProjectionMatrix(projectionMatrix);
		shader.connectTextureUnits();
		shader.loadCastShadow(castShadow);
		if (shaderHook != null) {
			shaderHook.initShader();
		}
		shader.disable();
	}

	/**
	 * Render entities with individual models.
	 * Entities are:
	 * -Sorted by model into VAOs (to bind this VAO once)
	 */
	public void render(Map<Model, List<Entity>> entities) {
		for(Model model:entities.keySet()) {
			prepareTexturedModel(model);
			List<Entity> batch = entities.get(model);
			for(Entity entity:batch) {
				prepareInstance(entity);
				// Indexed meshes draw vertexCount indices, read as unsigned ints from offset 0 of
				// the VAO's element buffer; other meshes draw vertexCount vertices straight from
				// the arrays.
				if(model.getRawModel().isIndexed()) GL11.glDrawElements(GL11.GL_TRIANGLES, model.getRawModel().getVertexCount(), GL11.GL_UNSIGNED_INT, 0);		// draw using indices
				else GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, model.getRawModel().getVertexCount());						// draw normally
			}
			unbindTexturedModel();
		}
	}

	public void renderShadowMap(ShadowMapShader shadowMapShader, Map<Model, List<Entity>> entities) {
		shadowMapShader.enable();
		// Only the model matrix changes per entity in this pass; no material uniforms or textures
		// are touched.
		for(Model model:entities.keySet()) {
			prepareTexturedModelShadow(model);
			List<Entity> batch = entities.get(model);
			for(Entity entity:batch) {
				prepareInstanceShadow(entity, shadowMapShader);
				if(model.getRawModel().isIndexed()) GL11.glDrawElements(GL11.GL_TRIANGLES, model.getRawModel().getVertexCount(), GL11.GL_UNSIGNED_INT, 0);		// draw using indices
				else GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, model.getRawModel().getVertexCount());						// draw normally
			}
			unbindTexturedModelShadow();
		}
		shadowMapShader.disable();
	}

	private void prepareTexturedModel(Model model) {
		RawModel rawModel = model.getRawModel();
		GL30.glBindVertexArray(rawModel.getVaoID());
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		// Attribute 3 is enabled only for normal-mapped models and attribute 4 only for models
		// with an ATM map, matching the flags loaded into the shader below.
		if (model instanceof NormalMappedModel) {
			GL20.glEnableVertexAttribArray(3);
		}
		if (model.hasATMMap()) {
			GL20.glEnableVertexAttribArray(4);
		}

		MaterialTexture texture = model.getTexture();
		// Culling is turned off for transparent textures so back faces are drawn;
		// unbindTexturedModel turns it back on after every model batch, whether or not it was
		// turned off.
		if(texture.isHasTransparency()) {
			MasterRenderer.disableCulling();
		}
		shader.loadNumberOfRows(texture.getNumberOfRows());
		shader.loadFakeLighting(texture.isUseFakeLighting());
		shader.loadShineValues(texture.getShineDamper(), texture.getReflectivity());
		shader.loadEnvironmentReflectivity(texture.getEnvironmentReflectivity());
		shader.loadHasNormalMap(model instanceof NormalMappedModel);
		shader.loadHasATMMap(model.hasATMMap());

		if (shaderHook != null) {
			shaderHook.prepareTexturedModel(model);
		}

		// -1 marks an absent normal map or ATM map, so bindTextures skips that texture unit.
		bindTextures(texture, (model instanceof NormalMappedModel) ? ((NormalMappedModel) model).getNormalMapTexture() : -1, model.hasATMMap() ? model.getAtmMap() : -1);
	}

	private void prepareTexturedModelShadow(Model model) {
		RawModel rawModel = model.getRawModel();
		GL30.glBindVertexArray(rawModel.getVaoID());
		GL20.glEnableVertexAttribArray(0);
	}

	/**
	 * The units used are 0 for the diffuse texture, 1 for the environment cube map, 2 for the
	 * shadow map, 3 for the normal map and 4 for the ATM map. Each unit is bound only when its
	 * source is present or enabled.
	 */
	private void bindTextures(MaterialTexture texture, int normalMap, int atmMap) {
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getID());
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);

		if(texture.getEnvironmentCubeMap() != null) {
			GL13.glActiveTexture(GL13.GL_TEXTURE1);
			GL11.glBindTexture(GL13.GL_TEXTURE_CUBE_MAP, texture.getEnvironmentCubeMap().getTextureID());
		}

		// The shadow map is clamped to its edge so lookups outside it do not wrap around to the
		// opposite side.
		if(castShadow) {
			GL13.glActiveTexture(GL13.GL_TEXTURE2);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, shadowMap);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		}

		if(normalMap != -1) {
			GL13.glActiveTexture(GL13.GL_TEXTURE3);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, normalMap);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
		}

		if(atmMap != -1) {
			GL13.glActiveTexture(GL13.GL_TEXTURE4);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, atmMap);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
		}

		if(shaderHook != null) {
			shaderHook.bindTextures();
		}
	}

	/**
	 * All five attribute arrays are disabled, whichever were enabled, so the next model starts
	 * from the same state.
	 */
	private void unbindTexturedModel() {
		MasterRenderer.enableCulling();
		GL20.glDisableVertexAttribArray(0);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(3);
		GL20.glDisableVertexAttribArray(4);
		GL30.glBindVertexArray(0);
	}

	private void unbindTexturedModelShadow() {
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
	}

	private void prepareInstance(Entity entity) {
		Matrix4f transformationMatrix = Maths.createTransformationMatrix(entity.getPosition(), entity.getRotation(), entity.getScale());
		shader.loadTransformationMatrix(transformationMatrix);
		// The per-entity texture offset goes with the row count loaded per model in
		// prepareTexturedModel.
		shader.loadOffset(new Vector2f(entity.getTextureOffestX(), entity.getTextureOffestY()));
		shader.loadColor(entity.getColor());

		if(shaderHook != null) {
			shaderHook.prepareInstance(entity);
		}
	}

	private void prepareInstanceShadow(Entity entity, ShadowMapShader shadowMapShader) {
		Matrix4f transformationMatrix = Maths.createTransformationMatrix(entity.getPosition(), entity.getRotation(), entity.getScale());
		shadowMapShader.loadModelMatrix(transformationMatrix);
	}

	/**
	 * Used for later projection changes, and wrapped in enable and disable like the constructor.
	 */
	public void loadProjectionMatrix(Matrix4f projectionMatrix) {
		shader.enable();
		shader.loadProjectionMatrix(projectionMatrix);
		shader.disable();
	}

}
