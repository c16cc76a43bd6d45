/*
 * Reads the skybox shader pair and sends its projection, view and fog colour uniforms;
 * SkyboxRenderer loads the projection inside an enable and disable pair, and loads the camera view
 * and sky colour on each render.
 */
package de.tormevel.matella.skybox;

import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.shaders.ShaderProgram;
import de.tormevel.matella.toolbox.Maths;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

public class SkyboxShader extends ShaderProgram {

	private static final String VERTEX_FILE = "/shaders/skybox.vert";
	private static final String FRAGMENT_FILE = "/shaders/skybox.frag";

	private int location_projectionMatrix;
	private int location_viewMatrix;
	private int location_fogColor;

	public SkyboxShader() {
		super(VERTEX_FILE, FRAGMENT_FILE);
	}

	@Override
	protected void getAllUniformLocations() {
		location_projectionMatrix = super.getUniformLocation("projectionMatrix");
		location_viewMatrix = super.getUniformLocation("viewMatrix");
		location_fogColor = super.getUniformLocation("fogColor");
	}

	public void loadProjectionMatrix(Matrix4f matrix) {
		super.loadMatrix(location_projectionMatrix, matrix);
	}

	/**
	 * The translation is dropped, so the box stays centred on the camera and only turns with it.
	 */
	public void loadViewMatrix(Camera camera) {
		Matrix4f matrix = Maths.createViewMatrix(camera);
		// m30, m31 and m32 hold the translation T(-position), so zeroing them leaves only the
		// rotations; a camera at (10, 2, 5) then gets the same matrix as one at the origin.
		matrix.m30 = 0;
		matrix.m31 = 0;
		matrix.m32 = 0;
		super.loadMatrix(location_viewMatrix, matrix);
	}

	public void loadFogColor(Vector3f color) {
		super.loadVector3f(location_fogColor, color);
	}
}
