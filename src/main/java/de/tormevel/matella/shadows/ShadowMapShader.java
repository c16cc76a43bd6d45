/*
 * Reads the shadow-map shader pair from the classpath and sends its two matrix uniforms, which
 * callers set while this program is enabled.
 */
package de.tormevel.matella.shadows;

import de.tormevel.matella.shaders.ShaderProgram;

import org.lwjgl.util.vector.Matrix4f;

/**
 * Depth-only shader for the shadow pass: positions go through the model matrix and the light's
 * view and projection.
 */
public class ShadowMapShader extends ShaderProgram {

	private static final String VERTEX_FILE = "/shaders/shadowMap.vert";
	private static final String FRAGMENT_FILE = "/shaders/shadowMap.frag";

	/**
	 * Set by getAllUniformLocations during the super call, so giving these fields an initialiser
	 * would reset them afterwards.
	 */
	private int location_lightSpaceMatrix;
	private int location_modelMatrix;

	public ShadowMapShader() {
		super(VERTEX_FILE, FRAGMENT_FILE);
	}

	@Override
	protected void getAllUniformLocations() {
		location_lightSpaceMatrix = super.getUniformLocation("lightSpaceMatrix");
		location_modelMatrix = super.getUniformLocation("modelMatrix");
	}

	public void loadLightSpaceMatrix(Matrix4f matrix) {
		super.loadMatrix(location_lightSpaceMatrix, matrix);
	}

	public void loadModelMatrix(Matrix4f matrix) {
		super.loadMatrix(location_modelMatrix, matrix);
	}
}
