/*
 * Draws each frame of the 3D scene: fullRender clears the screen, builds a light-space matrix from
 * the first light, can draw a depth-only shadow map, hands portals to the portal renderer, then
 * draws entities and the skybox. processEntity and processTerrain collect entities (grouped by
 * model) and terrains into shared per-frame lists. Each pass empties these lists when it ends, so
 * the process calls must come right before the pass that uses them. The projection and shadow
 * ortho matrices are rebuilt when the far plane, ortho size or shadow range change. The
 * constructor needs a live GL context because it reads the Display size and GL strings.
 */
package de.tormevel.matella.renderEngine;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.entities.EntityRenderer;
import de.tormevel.matella.entities.EntityShader;
import de.tormevel.matella.logging.Log;
import de.tormevel.matella.models.Model;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.portals.PortalRenderer;
import de.tormevel.matella.portals.PortalShader;
import de.tormevel.matella.profiling.GPUProfiler;
import de.tormevel.matella.shaders.hook.EntityShaderHook;
import de.tormevel.matella.shaders.hook.TerrainShaderHook;
import de.tormevel.matella.shadows.ShadowFrameBufferObject;
import de.tormevel.matella.shadows.ShadowMapShader;
import de.tormevel.matella.skybox.Skybox;
import de.tormevel.matella.skybox.SkyboxRenderer;
import de.tormevel.matella.terrains.Terrain;
import de.tormevel.matella.toolbox.Maths;
import de.tormevel.matella.toolbox.ViewFrustrum;
import de.tormevel.matella.water.WaterTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

// handles rendering settings
// fog, skybox, entities, fbos

public class MasterRenderer {

    /**
     * Static and shared by every instance; it is only read when a projection matrix is built, so
     * changing it has no effect until the constructor or setFarPlane runs.
     */
    public static float FOV = 55;
    public final static float NEAR_PLANE = 0.1f;
    /**
     * Per-instance despite the constant-style name; only setFarPlane should change it, because
     * that also rebuilds the projection matrix.
     */
    public float FAR_PLANE = 1000;

    /**
     * Built once with the starting FOV and far plane; setFarPlane does not rebuild it.
     */
    private ViewFrustrum viewFrustrum;

    /**
     * Half-width of the shadow ortho box: 400 gives x and y bounds from -400 to 400, with depth
     * running from 0.1 to shadowRange.
     */
    private float shadowMapOrthoSize = 400;
    private float shadowRange = 2000f;

    @Getter
    @Setter
    private Vector3f skyColor = new Vector3f(0, 0, 0);

    @Getter
    @Setter
    private float fogDensity = 0.0035f;

    @Getter
    @Setter
    private float fogGradient = 5;

    @Setter
    @Getter
    private float ambientLighting = 0.2f;

    private boolean castShadow;

    @Getter
    @Setter
    private boolean terrainShadow = true;

    /**
     * Compared against the camera-to-entity distance in processEntity; the default Float.MAX_VALUE
     * means no entity is dropped for distance.
     */
    @Getter
    @Setter
    private float entityRenderDistance = Float.MAX_VALUE;

    @Getter
    private Matrix4f projectionMatrix;
    private Matrix4f shadowMapOrthoMatrix;

    private EntityRenderer entityRenderer;
    private EntityShader entityShader = new EntityShader();

    private SkyboxRenderer skyboxRenderer;

    private ShadowMapShader shadowMapShader;
    public ShadowFrameBufferObject shadowFrameBufferObject;

    /**
     * The point the light looks at when fullRender builds the light-space view.
     */
    @Getter
    @Setter
    private Vector3f shadowMapCenter = new Vector3f(0.00000001f, 0.00000001f, 0.00000001f);

    private PortalRenderer portalRenderer;
    private PortalShader portalShader;

    /**
     * Entities grouped by shared model; filled by processEntity and cleared at the end of
     * shadowPass and render.
     */
    private Map<Model, List<Entity>> entities = new HashMap<>();
    private List<Terrain> terrains = new ArrayList<>();


    public MasterRenderer(MainLoader loader, boolean castShadow, Vector2f shadowFrameBufferSize, EntityShaderHook entityShaderHook, TerrainShaderHook terrainShaderHook) {
        this.castShadow = castShadow;
        projectionMatrix = Maths.createProjectionMatrix(NEAR_PLANE, FAR_PLANE, FOV);
        viewFrustrum = new ViewFrustrum(FOV, NEAR_PLANE, FAR_PLANE, (float)Display.getWidth() / Display.getHeight(), projectionMatrix);

        shadowMapShader = new ShadowMapShader();
        shadowFrameBufferObject = new ShadowFrameBufferObject(shadowFrameBufferSize);
        shadowMapOrthoMatrix = Maths.createOrthographicMatrix(-shadowMapOrthoSize, shadowMapOrthoSize, -shadowMapOrthoSize, shadowMapOrthoSize, 0.1f, shadowRange);

        // Use passed hook if present
        if(entityShaderHook != null && entityShaderHook.shaderProgram != null) {
            // A hook shader replaces the default one, which is cleaned first. It must be an
            // EntityShader, or the cast throws ClassCastException.
            entityShader.clean();
            entityShader = (EntityShader) entityShaderHook.shaderProgram;
        }
        // The entity renderer receives the shadow depth map texture and the castShadow flag, so
        // the shadow FBO must exist before this line.
        entityRenderer = new EntityRenderer(entityShader, projectionMatrix, shadowFrameBufferObject.getDepthMap(), castShadow, entityShaderHook);

        skyboxRenderer = new SkyboxRenderer(projectionMatrix);

        portalShader = new PortalShader();
        portalRenderer = new PortalRenderer(portalShader, this, projectionMatrix, loader);

        // Back-face culling and depth testing are set once here; shadowPass flips the cull face
        // only for its own duration.
        enableCulling();
        GL11.glEnable(GL11.GL_DEPTH_TEST);

        Log.info("OS:             " + System.getProperty("os.name"));
        Log.info("Renderer:       " + GL11.glGetString(GL11.GL_RENDERER));
        Log.info("Card-Vendor:    " + GL11.glGetString(GL11.GL_VENDOR));
        Log.info("GL-Version:     " + GL11.glGetString(GL11.GL_VERSION));
        Log.info("GLSL-Version:   " + GL11.glGetString(GL20.GL_SHADING_LANGUAGE_VERSION));
    }



    public void fullRender(Skybox skybox, List<Entity> entities, List<Terrain> terrains, List<Light> lights, List<WaterTile> waterTiles, float waterHeight, Camera camera, List<Portal> portals, FBO postProcessingFBO) {
        prepare();

        // Ortho projection times a view from the first light toward shadowMapCenter, with up
        // vector (1,1,1). The lights list must not be empty, or get(0) throws.
        Matrix4f lightSpaceMatrix = Matrix4f.mul(shadowMapOrthoMatrix, Maths.lookAt(lights.get(0).getPosition(), shadowMapCenter, new Vector3f(1, 1, 1)), null);

        // Render shadow map
        if (castShadow) {
            GPUProfiler.start("shadow map pass");

            // The light camera sits at the light position, so processEntity measures render
            // distance from the light during the shadow pass.
            Camera lightCamera = new Camera();
            lightCamera.setPosition(lights.get(0).getPosition());

            // The post-processing FBO is unbound around the shadow pass and rebound afterwards, so
            // the main scene draws into it again.
            if (postProcessingFBO != null) postProcessingFBO.unbind();
            shadowPass(lightSpaceMatrix, entities, terrains, new Vector3f(400, waterHeight, -400), 400, lightCamera);
            if (postProcessingFBO != null) postProcessingFBO.bind();
            GPUProfiler.end();
        }

        // A null or empty portal list skips the portal pass entirely.
        if(portals != null && portals.size() > 0) {
            portalRenderer.renderPortals(skybox, entities, terrains, lights, waterTiles, waterHeight, camera, lightSpaceMatrix, portals, postProcessingFBO);
        }

        // Loads this renderer's projection into the entity and skybox renderers right before the
        // main pass.
        loadProjectionMatrix(projectionMatrix);
        renderFullScene(skybox, entities, terrains, lights, waterTiles, waterHeight, camera, lightSpaceMatrix, postProcessingFBO);
    }


    public void renderFullScene(Skybox skybox, List<Entity> entities, List<Terrain> terrains, List<Light> lights, List<WaterTile> waterTiles, float waterHeight, Camera camera, Matrix4f lightSpaceMatrix, FBO postProcessingFBO) {
        // Render full scene
        GL11.glEnable(GL30.GL_CLIP_DISTANCE0);

        GPUProfiler.start("scene render");
        // The clip plane points up with a very large offset, so the scene is drawn with clip
        // distance 0 enabled.
        renderScene(skybox, entities, terrains, lights, camera, new Vector4f(0, 1, 0, 100000), lightSpaceMatrix);
        GPUProfiler.end();
    }

    public void shadowPass(Matrix4f lightSpaceMatrix, List<Entity> entities, List<Terrain> terrains, Vector3f waterPos, float waterHeight, Camera camera) {
        // With terrainShadow false, terrains are not collected for the shadow pass.
        if (terrainShadow) {
            for (Terrain terrain : terrains) {
                processTerrain(terrain);
            }
        }

        for (Entity entity : entities) {
            processEntity(entity, camera);
        }

        // Front faces are culled while depth is written into the shadow map; back-face culling is
        // restored right after.
        GL11.glCullFace(GL11.GL_FRONT);

        // Render shadow map
        shadowFrameBufferObject.start();
        shadowMapShader.enable();
        shadowMapShader.loadLightSpaceMatrix(lightSpaceMatrix);
        GPUProfiler.start("entites");
        entityRenderer.renderShadowMap(shadowMapShader, this.entities);
        GPUProfiler.end();
        shadowMapShader.disable();
        shadowFrameBufferObject.stop();

        // Reset culling
        GL11.glCullFace(GL11.GL_BACK);

        // The per-frame lists are emptied so the following scene pass collects entities again,
        // measured from the real camera.
        this.entities.clear();
        this.terrains.clear();
    }

    /**
     * Entity render distance here is measured from the given camera; entities and terrains are
     * collected and then drawn by render.
     */
    public void renderScene(Skybox skybox, List<Entity> entities, List<Terrain> terrains, List<Light> lights, Camera camera, Vector4f clipPlane, Matrix4f lightSpaceMatrix) {
        for (Terrain terrain : terrains) {
            processTerrain(terrain);
        }
        for (Entity entity : entities) {
            processEntity(entity, camera);
        }

        render(skybox, lights, camera, clipPlane, lightSpaceMatrix);
    }

    /**
     * Needs at least one light because the sun position comes from lights.get(0). The skybox is
     * drawn after the entities, with the entity shader already disabled.
     */
    private void render(Skybox skybox, List<Light> lights, Camera camera, Vector4f clipPlane, Matrix4f lightSpaceMatrix) {
        // Enable shader
        entityShader.enable();

        // Prepare
        entityShader.loadClipPlane(clipPlane);
        entityShader.loadSkyColor(skyColor);
        entityShader.loadFog(fogDensity, fogGradient);
        entityShader.loadLights(lights, Maths.createViewMatrix(camera));
        entityShader.loadViewMatrix(camera);
        entityShader.loadLightSpaceMatrix(lightSpaceMatrix);
        entityShader.loadSunPosition(lights.get(0).getPosition());
        entityShader.loadAmbientLighting(ambientLighting);

        // Render
        GPUProfiler.start("entites");
        entityRenderer.render(entities);
        GPUProfiler.end();

        // Disable Shader
        entityShader.disable();

        // Render skybox
        if (skybox != null) {
            GPUProfiler.start("skybox");
            skyboxRenderer.render(skybox, camera, skyColor);
            GPUProfiler.end();
        }

        // Clearing here lets the next pass or frame start from empty lists.
        terrains.clear();
        entities.clear();
    }


    public void processTerrain(Terrain terrain) {
        terrains.add(terrain);
    }

    public void processEntity(Entity entity, Camera camera) {
        // Check render distance
        if (Vector3f.sub(entity.getPosition(), camera.getPosition(), null).length() > entityRenderDistance) return;

        // Entities with no model or with rendering turned off are never batched.
        if (entity.getModel() == null || !entity.isRendered())                return;

        Model entityModel = entity.getModel();
        // The first entity seen for a model creates that model's list; later entities with the
        // same model are appended to it.
        List<Entity> batch = this.entities.get(entityModel);
        if (batch != null) {
            batch.add(entity);
        } else {
            List<Entity> newBatch = new ArrayList<Entity>();
            newBatch.add(entity);
            this.entities.put(entityModel, newBatch);
        }
    }

    /**
     * culls backface
     */
    public static void enableCulling() {
        GL11.glCullFace(GL11.GL_BACK);
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    /**
     * doesn't cull backface
     */
    public static void disableCulling() {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }

    /**
     * Releases the shaders and the shadow framebuffer; call it while the GL context still exists.
     */
    public void clean() {
        entityShader.clean();
        shadowMapShader.clean();
        shadowFrameBufferObject.cleanUp();
        portalShader.clean();
    }

    public void prepare() {
        // The clear color follows skyColor with full alpha, and the depth buffer is cleared as
        // well.
        GL11.glClearColor(skyColor.x, skyColor.y, skyColor.z, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * Rebuilds the projection from NEAR_PLANE, the new far plane and FOV, then passes it to the
     * sub-renderers and the portal shader.
     */
    public void setFarPlane(float farPlane) {
        FAR_PLANE = farPlane;
        setProjectionMatrix(Maths.createProjectionMatrix(NEAR_PLANE, FAR_PLANE, FOV));
    }

    /**
     * Update this matrix in the entity and skybox renderers
     */
    public void loadProjectionMatrix(Matrix4f projectionMatrix) {
        entityRenderer.loadProjectionMatrix(projectionMatrix);
        skyboxRenderer.loadProjectionMatrix(projectionMatrix);
    }

    /**
     * Stores the matrix, loads it into the entity and skybox renderers, then enables the portal
     * shader only long enough to upload it.
     */
    public void setProjectionMatrix(Matrix4f projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
        loadProjectionMatrix(projectionMatrix);
        // The portal outlines and their depth are drawn with the same projection as the scene
        portalShader.enable();
        portalShader.loadProjectionMatrix(projectionMatrix);
        portalShader.disable();
    }

    public void enableWireframe() {
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
    }

    public void disableWireframe() {
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
    }

    public void updateViewFrustrum(Camera camera) {
        viewFrustrum.update(camera);
    }

    public float getShadowMapOrthoSize() {
        return shadowMapOrthoSize;
    }

    /**
     * The ortho matrix is rebuilt at once, so the next fullRender uses the new box size in its
     * light-space matrix.
     */
    public void setShadowMapOrthoSize(float shadowMapOrthoSize) {
        this.shadowMapOrthoSize = shadowMapOrthoSize;
        shadowMapOrthoMatrix = Maths.createOrthographicMatrix(-shadowMapOrthoSize, shadowMapOrthoSize, -shadowMapOrthoSize, shadowMapOrthoSize, 0.1f, shadowRange);
    }

    public float getShadowRange() {
        return shadowRange;
    }

    /**
     * Sets the far bound of the shadow ortho box; the near bound stays at 0.1.
     */
    public void setShadowRange(float shadowRange) {
        this.shadowRange = shadowRange;
        shadowMapOrthoMatrix = Maths.createOrthographicMatrix(-shadowMapOrthoSize, shadowMapOrthoSize, -shadowMapOrthoSize, shadowMapOrthoSize, 0.1f, shadowRange);
    }
}
