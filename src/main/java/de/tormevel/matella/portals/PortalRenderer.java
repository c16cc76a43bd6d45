/*
 * Draws the views through portals with the stencil buffer. For each portal, the portal mesh is
 * first written only into the stencil. The full scene is then rendered from the mapped camera,
 * with drawing limited to that stencil area. Portals are sorted farthest first, so nearer views
 * overwrite farther ones. After all views, every shown portal is drawn again into depth alone, so
 * geometry drawn later behind a portal surface fails the depth test. The portal mesh is loaded
 * once into a static field and shared by all renderers.
 */
package de.tormevel.matella.portals;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.models.RawModel;
import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.renderEngine.FBO;
import de.tormevel.matella.renderEngine.Light;
import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.matella.renderEngine.MasterRenderer;
import de.tormevel.matella.skybox.Skybox;
import de.tormevel.matella.terrains.Terrain;
import de.tormevel.matella.toolbox.Maths;
import de.tormevel.matella.water.WaterTile;
import de.tormevel.matella.wavefront.Mesh;
import de.tormevel.matella.wavefront.WavefrontLoader;

import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

public class PortalRenderer {

	private static RawModel model;
	public static Mesh mesh;
	private PortalShader portalShader;
	private MasterRenderer masterRenderer;

	/**
	 * The shader must be enabled while its projection uniform is loaded; this happens once here.
	 */
	public PortalRenderer(PortalShader portalShader, MasterRenderer masterRenderer, Matrix4f projectionMatrix, MainLoader loader) {
		this.portalShader = portalShader;
		this.masterRenderer = masterRenderer;

		portalShader.enable();
		portalShader.loadProjectionMatrix(projectionMatrix);
		portalShader.disable();

		loadMesh(loader);
	}

	public void renderPortals(Skybox skybox, List<Entity> entities, List<Terrain> terrains, List<Light> lights, List<WaterTile> waterTiles, float waterHeight,
							  Camera camera, Matrix4f lightSpaceMatrix, List<Portal> portals, FBO postProcessingFBO)
	{
		PortalSorter.sortHighToLow(portals, camera);

		GL11.glEnable(GL11.GL_STENCIL_TEST);
		for(Portal portal : portals) {
			if(portal.isRendered() && portal.isActive() && portal.getDestination() != null
					&& ! (Vector3f.sub(camera.getPosition(), portal.getPosition(), null).length() > portal.getRenderDistance())) {
				GL11.glColorMask(false, false, false, false); // disable color mask
				GL11.glDepthMask(false); // disable depth mask

				// GL_NEVER makes every fragment fail, and the GL_REPLACE fail action writes 1
				// wherever the portal covers, while color and depth stay untouched. The stencil is
				// cleared first so the previous portal's marks are gone.
				GL11.glStencilFunc(GL11.GL_NEVER, 1, 0xFF);
				GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_KEEP, GL11.GL_KEEP);
				GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT);

				portalShader.enable();
				renderPortal(portal, camera);
				portalShader.disable();

				GL11.glColorMask(true, true, true, true);
				GL11.glDepthMask(true);
				GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
				// Only pixels marked 1 now pass, and GL_KEEP leaves the marks unchanged while the
				// scene is drawn.
				GL11.glStencilFunc(GL11.GL_EQUAL, 1, 0xFF);

				Camera newCam = portal.getDestinationCamera(camera);
				List<Light> combinedLights = portal.getLights(lights);

				// The near plane is moved out to the destination portal minus half its x scale, so
				// geometry between the new camera and that portal is clipped. For example,
				// distance 5 and scale x 2 give near 4. The max keeps near at least 0.1 when the
				// camera is closer.
				float near = Vector3f.sub(portal.getDestination().getPosition(), newCam.getPosition(), null).length() - portal.getDestination().getScale().x / 2f;
				Matrix4f projectionMatrix = Maths.createProjectionMatrix(Math.max(0.1f, near), masterRenderer.FAR_PLANE, MasterRenderer.FOV);

				//render stuff:
				masterRenderer.loadProjectionMatrix(projectionMatrix);
				masterRenderer.renderFullScene(skybox, entities, terrains, combinedLights, waterTiles, waterHeight, newCam, lightSpaceMatrix, postProcessingFBO);

				// Depth from this view is cleared so it cannot hide the next portal's stencil pass
				// or scene.
				GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
			}
		}

		GL11.glDisable(GL11.GL_STENCIL_TEST);

		// With color writes off, this pass only fills depth at the portal surfaces. It covers
		// every rendered and active portal, whatever its destination or distance.
		GL11.glColorMask(false, false, false, false);
		GL11.glDepthMask(true);
		portalShader.enable();
		for(Portal portal : portals) {
			if(portal.isRendered() && portal.isActive()) {
				renderPortal(portal, camera);
			}
		}
		portalShader.disable();
		GL11.glColorMask(true, true, true, true);
		GL11.glDepthMask(true);
	}

	/**
	 * Expects the portal shader to be enabled already. It binds the shared mesh, loads this
	 * portal's transform and the camera view, and draws the mesh's vertex count as triangles.
	 */
	public void renderPortal(Portal portal, Camera camera) {
		prepareModel();
		preparePortal(portal);
		portalShader.loadViewMatrix(camera);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, model.getVertexCount());
		unbind();
	}


	public void preparePortal(Portal portal) {
		Matrix4f transformationMatrix = Maths.createTransformationMatrix(portal.getPosition(), portal.getRotation(), portal.getScale());
		portalShader.loadTransformationMatrix(transformationMatrix);
	}

	/**
	 * Enables attributes 0 to 2; unbind disables exactly these three again.
	 */
	public void prepareModel() {
		GL30.glBindVertexArray(model.getVaoID());
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
	}

	public void unbind() {
		GL20.glDisableVertexAttribArray(0);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(2);
		GL30.glBindVertexArray(0);
	}

	public void loadMesh(MainLoader loader) {
		// Because model is static, only the first renderer loads the portal mesh and later ones
		// reuse it.
		if(model == null) {
			mesh = WavefrontLoader.loadFile("portal", false);
			model = loader.loadMesh(mesh);
		}
	}
}
