package de.tormevel.matella.skybox;

import de.tormevel.matella.renderEngine.Camera;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

/**
 * Draws the skybox cube around the camera. Toward the horizon it fades into the sky colour, the
 * colour the fog of the entities fades to.
 */
public class SkyboxRenderer {

	private SkyboxShader shader;

	public SkyboxRenderer(Matrix4f projectionMatrix) {
		shader = new SkyboxShader();
		loadProjectionMatrix(projectionMatrix);
	}

	public void render(Skybox skybox, Camera camera, Vector3f skyColor) {
		shader.enable();
		shader.loadViewMatrix(camera);
		shader.loadFogColor(skyColor);
		GL30.glBindVertexArray(skybox.getModel().getVaoID());
		GL20.glEnableVertexAttribArray(0);
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL13.GL_TEXTURE_CUBE_MAP, skybox.getCubeMap().getTextureID());
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, skybox.getModel().getVertexCount());
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
		shader.disable();
	}

	/**
	 * Enables the shader itself, so it must not be called while another program is in use.
	 */
	public void loadProjectionMatrix(Matrix4f projectionMatrix) {
		shader.enable();
		shader.loadProjectionMatrix(projectionMatrix);
		shader.disable();
	}
}
