/*
 * Looks up the projection, view and transformation matrix uniforms of the portal shaders once,
 * then writes each matrix through its stored location. The view matrix is built from a Camera by
 * Maths.createViewMatrix, matching EntityShader.
 */
package de.tormevel.matella.portals;

import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.shaders.ShaderProgram;
import de.tormevel.matella.toolbox.Maths;

import org.lwjgl.util.vector.Matrix4f;

/**
 * Draws the portal quad. PortalRenderer uses it with colour writes off, for the stencil and
 * depth only, so the fragment shader outputs a plain colour.
 */
public class PortalShader extends ShaderProgram {

	private static final String VERTEX_FILE = "/shaders/portal.vert";
	private static final String FRAGMENT_FILE = "/shaders/portal.frag";

	private int location_projectionMatrix;
	private int location_viewMatrix;
	private int location_transformationMatrix;

	public PortalShader() {
		super(VERTEX_FILE, FRAGMENT_FILE);
	}

	@Override
	protected void getAllUniformLocations() {
		// These names must match the uniforms declared in portal.vert and portal.frag.
		location_projectionMatrix = super.getUniformLocation("projectionMatrix");
		location_viewMatrix = super.getUniformLocation("viewMatrix");
		location_transformationMatrix = super.getUniformLocation("transformationMatrix");
	}

	public void loadProjectionMatrix(Matrix4f matrix) {
		super.loadMatrix(location_projectionMatrix, matrix);
	}

	/**
	 * Rebuilt from the camera on every call, so it follows the camera's current position and
	 * angles.
	 */
	public void loadViewMatrix(Camera camera) {
		super.loadMatrix(location_viewMatrix, Maths.createViewMatrix(camera));
	}

	public void loadTransformationMatrix(Matrix4f matrix) {
		super.loadMatrix(location_transformationMatrix, matrix);
	}
}
