package de.tormevel.matella.entities;

import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.renderEngine.Light;
import de.tormevel.matella.shaders.ShaderProgram;
import de.tormevel.matella.toolbox.Maths;

import java.util.List;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

/**
 * Uniform bindings for entity.vert and entity.frag. Subclasses with their own files (see
 * ShardsEntityShader) must declare every uniform looked up here.
 */
public class EntityShader extends ShaderProgram {

	/**
	 * World sorts the lights so the nearest ones fit into this limit.
	 */
	public static final int MAX_LIGHTS = 4;

	private static final String VERTEX_FILE = "/shaders/entity.vert";
	private static final String FRAGMENT_FILE = "/shaders/entity.frag";

	private int location_transformationMatrix;
	private int location_projectionMatrix;
	private int location_viewMatrix;
	private int location_lightSpaceMatrix;
	private int location_plane;
	private int[] location_lightPositionEyeSpace;
	private int[] location_lightColor;
	private int[] location_attenuation;
	private int location_shineDamper;
	private int location_reflectivity;
	private int location_environmentReflectivity;
	private int location_useFakeLighting;
	private int location_skyColor;
	private int location_density, location_gradient;
	private int location_numberOfRows;
	private int location_offset;
	private int location_color;
	private int location_ambientLighting;
	private int location_sunPosition;
	private int location_castShadow;
	private int location_hasNormalMap;
	private int location_hasATMMap;
	private int location_textureSampler, location_environmentMap, location_shadowMap, location_normalMap, location_atmMap;

	public EntityShader() {
		super(VERTEX_FILE, FRAGMENT_FILE);
	}

	public EntityShader(String vertexFile, String fragmentFile) {
		super(vertexFile, fragmentFile);
	}

	@Override
	protected void getAllUniformLocations() {
		location_transformationMatrix = super.getUniformLocation("transformationMatrix");
		location_projectionMatrix = super.getUniformLocation("projectionMatrix");
		location_viewMatrix = super.getUniformLocation("viewMatrix");
		location_lightSpaceMatrix = super.getUniformLocation("lightSpaceMatrix");
		location_plane = super.getUniformLocation("plane");
		location_shineDamper = super.getUniformLocation("shineDamper");
		location_reflectivity = super.getUniformLocation("reflectivity");
		location_environmentReflectivity = super.getUniformLocation("environmentReflectivity");
		location_useFakeLighting = super.getUniformLocation("useFakeLighting");
		location_skyColor = super.getUniformLocation("skyColor");
		location_density = super.getUniformLocation("density");
		location_gradient = super.getUniformLocation("gradient");
		location_numberOfRows = super.getUniformLocation("numberOfRows");
		location_offset = super.getUniformLocation("offset");
		location_color = super.getUniformLocation("color");
		location_ambientLighting = super.getUniformLocation("ambientLighting");
		location_sunPosition = super.getUniformLocation("sunPosition");
		location_castShadow = super.getUniformLocation("castShadow");
		location_hasNormalMap = super.getUniformLocation("hasNormalMap");
		// The shaders do not use the ATM map, so these two come back as -1 and loads to them do
		// nothing.
		location_hasATMMap = super.getUniformLocation("hasATMMap");
		location_textureSampler = super.getUniformLocation("textureSampler");
		location_environmentMap = super.getUniformLocation("environmentMap");
		location_shadowMap = super.getUniformLocation("shadowMap");
		location_normalMap = super.getUniformLocation("normalMap");
		location_atmMap = super.getUniformLocation("atmMap");

		location_lightPositionEyeSpace = new int[MAX_LIGHTS];
		location_lightColor = new int[MAX_LIGHTS];
		location_attenuation = new int[MAX_LIGHTS];
		for(int i = 0; i < MAX_LIGHTS; i++) {
			location_lightPositionEyeSpace[i] = super.getUniformLocation("lightPositionEyeSpace[" + i + "]");
			location_lightColor[i] = super.getUniformLocation("lightColor[" + i + "]");
			location_attenuation[i] = super.getUniformLocation("attenuation[" + i + "]");
		}
	}

	/**
	 * Units: 0 diffuse, 1 environment cube map, 2 shadow map, 3 normal map, 4 ATM map, the same
	 * ones EntityRenderer binds.
	 */
	public void connectTextureUnits() {
		super.loadInt(location_textureSampler, 0);
		super.loadInt(location_environmentMap, 1);
		super.loadInt(location_shadowMap, 2);
		super.loadInt(location_normalMap, 3);
		super.loadInt(location_atmMap, 4);
	}

	public void loadProjectionMatrix(Matrix4f matrix) {
		super.loadMatrix(location_projectionMatrix, matrix);
	}

	/**
	 * The shaders light in eye space and turn reflections back into world space with this
	 * matrix, so no separate camera position is sent.
	 */
	public void loadViewMatrix(Camera camera) {
		super.loadMatrix(location_viewMatrix, Maths.createViewMatrix(camera));
	}

	public void loadTransformationMatrix(Matrix4f matrix) {
		super.loadMatrix(location_transformationMatrix, matrix);
	}

	public void loadLightSpaceMatrix(Matrix4f matrix) {
		super.loadMatrix(location_lightSpaceMatrix, matrix);
	}

	/**
	 * Points with dot(worldPosition, plane) below 0 are clipped.
	 */
	public void loadClipPlane(Vector4f plane) {
		super.loadVector4f(location_plane, plane);
	}

	/**
	 * The first MAX_LIGHTS lights, moved into eye space with viewMatrix. Missing ones are black
	 * with attenuation (1,0,0), so they add nothing.
	 */
	public void loadLights(List<Light> lights, Matrix4f viewMatrix) {
		for(int i = 0; i < MAX_LIGHTS; i++) {
			if(i < lights.size()) {
				Vector3f position = lights.get(i).getPosition();
				Vector4f eyeSpace = Matrix4f.transform(viewMatrix, new Vector4f(position.x, position.y, position.z, 1), null);
				super.loadVector3f(location_lightPositionEyeSpace[i], new Vector3f(eyeSpace.x, eyeSpace.y, eyeSpace.z));
				super.loadVector3f(location_lightColor[i], lights.get(i).getColor());
				super.loadVector3f(location_attenuation[i], lights.get(i).getAttenuation());
			} else {
				super.loadVector3f(location_lightPositionEyeSpace[i], new Vector3f(0, 0, 0));
				super.loadVector3f(location_lightColor[i], new Vector3f(0, 0, 0));
				super.loadVector3f(location_attenuation[i], new Vector3f(1, 0, 0));
			}
		}
	}

	/**
	 * The sun is the shadow caster; its direction sets the shadow bias.
	 */
	public void loadSunPosition(Vector3f position) {
		super.loadVector3f(location_sunPosition, position);
	}

	public void loadAmbientLighting(float ambientLighting) {
		super.loadFloat(location_ambientLighting, ambientLighting);
	}

	public void loadShineValues(float shineDamper, float reflectivity) {
		super.loadFloat(location_shineDamper, shineDamper);
		super.loadFloat(location_reflectivity, reflectivity);
	}

	public void loadEnvironmentReflectivity(float environmentReflectivity) {
		super.loadFloat(location_environmentReflectivity, environmentReflectivity);
	}

	public void loadFakeLighting(boolean useFakeLighting) {
		super.loadBoolean(location_useFakeLighting, useFakeLighting);
	}

	public void loadSkyColor(Vector3f skyColor) {
		super.loadVector3f(location_skyColor, skyColor);
	}

	/**
	 * visibility = exp(-(distance * density)^gradient); the rest fades to the sky colour.
	 */
	public void loadFog(float density, float gradient) {
		super.loadFloat(location_density, density);
		super.loadFloat(location_gradient, gradient);
	}

	public void loadNumberOfRows(int numberOfRows) {
		super.loadFloat(location_numberOfRows, numberOfRows);
	}

	public void loadOffset(Vector2f offset) {
		super.loadVector2f(location_offset, offset);
	}

	/**
	 * Multiplied into the texture colour; white leaves it unchanged.
	 */
	public void loadColor(Vector3f color) {
		super.loadVector3f(location_color, color);
	}

	public void loadCastShadow(boolean castShadow) {
		super.loadBoolean(location_castShadow, castShadow);
	}

	public void loadHasNormalMap(boolean hasNormalMap) {
		super.loadBoolean(location_hasNormalMap, hasNormalMap);
	}

	public void loadHasATMMap(boolean hasATMMap) {
		super.loadBoolean(location_hasATMMap, hasATMMap);
	}
}
