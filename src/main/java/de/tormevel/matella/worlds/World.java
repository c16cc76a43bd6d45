/*
 * Holds one scene's content lists and its fog, lighting and water settings, and draws the scene
 * through MasterRenderer. Each render call first pushes the scene settings to the renderer. It
 * then optionally adds marker cubes for lights and triggers on a copied entity list, takes the
 * water height of the tile nearest the camera, and shapes the light list before calling
 * fullRender. Name lookups scan the lists linearly. The getters return the live lists, so changes
 * made through them affect later renders.
 */
package de.tormevel.matella.worlds;

import de.tormevel.matella.Sorter;
import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.models.Model;
import de.tormevel.matella.models.ModelLoader;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.renderEngine.FBO;
import de.tormevel.matella.renderEngine.Light;
import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.matella.renderEngine.MasterRenderer;
import de.tormevel.matella.skybox.Skybox;
import de.tormevel.matella.terrains.Terrain;
import de.tormevel.matella.triggers.Trigger;
import de.tormevel.matella.water.WaterTile;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector3f;

public class World {

	//Rendering parameters
	private float farPlane = 1000f;
	private float ambientLighting = 0.2f;
	
	/**
	 * 15/10000 is 0.0015; it is sent to the renderer unchanged on every render, together with
	 * fogGradient.
	 */
	private float fogDensity = 15f / 10000f;
	private float fogGradient = 5;
	/**
	 * Channel values 89, 119 and 143 out of 255, scaled to the 0 to 1 range.
	 */
	private Vector3f skyboxColor = new Vector3f(89f / 255f, 119f / 255f, 143f / 255f);
	
	//Water parameters
	private float waterWaveSpeed = 0.03f;
	/**
	 * setRenderingParameters does not send the four water fields; World only stores them and
	 * exposes them through getters.
	 */
	private float waterWaveStrength = 0.04f;
	
	private float waterShineDamper = 20;
	private float waterReflectivity = 0.5f;
	
	//World content
	private List<Entity> entities = new ArrayList<Entity>();
	private List<Model> models = new ArrayList<Model>();
	private List<Terrain> terrains = new ArrayList<Terrain>();
	private List<WaterTile> waterTiles = new ArrayList<WaterTile>();
	private List<Light> lights = new ArrayList<Light>();
	private List<Portal> portals = new ArrayList<>();
	private List<Trigger> triggers = new ArrayList<>();

	private Skybox skybox;

	private boolean showLights = false;
	private boolean showTriggers = false;
	private Model matellaLightCube;
	private Model matellaTriggerCube;

	public World(MainLoader loader) {
		matellaLightCube = ModelLoader.loadModel("matellaLightCube", loader, null);
		matellaTriggerCube = ModelLoader.loadModel("matellaTriggerCube", loader, null);
	}

	public void render(MasterRenderer renderer, Camera camera, FBO postProcessingFBO) {
		// Settings are pushed on every call, so values changed through the setters apply from the
		// next render.
		setRenderingParameters(renderer);

		//Add entities for visualizing light positions and triggers
		List<Entity> entities = this.entities;
		if(showLights) {
			// The clone goes through a cast, so the entity list must be an ArrayList whenever a
			// marker flag is on.
			entities = (List<Entity>) ((ArrayList<Entity>) entities).clone();

			for (Light light : lights) {
				entities.add(new Entity(matellaLightCube, light.getPosition(), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), false));
			}
		}

		if(showTriggers) {
			// If light markers were added, this copies the already copied list, so both kinds of
			// marker end up in one list.
			entities = (List<Entity>) ((ArrayList<Entity>) entities).clone();

			for (Trigger trigger : triggers) {
				entities.add(new Entity(matellaTriggerCube, trigger.getPosition(), trigger.getRotation(), trigger.getScale(), false));
			}
		}

		float waterHeight = getWaterHeight(camera);

		// With no lights, the renderer still gets one light at the origin with colour (1,1,1), and
		// that light is not added to the world.
		if(lights.isEmpty()) {
			List<Light> lightsNew = new ArrayList<>();
			lightsNew.add(new Light(new Vector3f(0, 0, 0), new Vector3f(1, 1, 1)));
			renderer.fullRender(skybox, entities, terrains, lightsNew, waterTiles, waterHeight, camera, portals, postProcessingFBO);
		}
		else if(lights.size() > 4) {
			//Keep the first two lights in front, sort the rest relative to the camera
			List<Light> lightsNew = new ArrayList<>(lights);
			// Removing index 0 twice takes the first and second lights, and re-inserting l1 and
			// then l0 at index 0 restores their order. For example, [A,B,C,D,E] becomes A and B
			// followed by C, D and E reordered by Sorter against the camera. Lists of one to four
			// lights are passed through unchanged.
			Light l0 = lightsNew.remove(0);
			Light l1 = lightsNew.remove(0);
			Sorter.sortLowToHigh(lightsNew, camera);
			lightsNew.add(0, l1);
			lightsNew.add(0, l0);
			renderer.fullRender(skybox, entities, terrains, lightsNew, waterTiles, waterHeight, camera, portals, postProcessingFBO);
		}
		else
			renderer.fullRender(skybox, entities, terrains, lights, waterTiles, waterHeight, camera, portals, postProcessingFBO);
	}

	/**
	 * Returns the y of the tile whose centre is closest to the camera after subtracting half its
	 * size, or 0 when there are no tiles. For a tile at (0,0,0) with size 100 and the camera at
	 * (0,10,60), the distance is 60.83 - 50 = 10.83. The distance goes negative inside that half
	 * size, and on a tie the earlier tile wins.
	 */
	private float getWaterHeight(Camera camera) {
		if(waterTiles.isEmpty()) {
			return 0;
		}

		float smallestDistance = Float.MAX_VALUE;
		float waterHeight = 0;

		for(WaterTile waterTile : waterTiles) {
			float distance = Vector3f.sub(waterTile.getPosition(), camera.getPosition(), null).length() - waterTile.getSize() / 2;
			if(distance < smallestDistance) {
				waterHeight = waterTile.getPosition().y;
				smallestDistance = distance;
			}
		}

		return waterHeight;
	}
	
	/**
	 * Every name lookup returns the first element whose getName equals the argument, or null if
	 * none matches.
	 */
	public Entity getEntity(String name) {
		Entity entity = null;
		for(Entity e : entities) {
			if(e.getName().equals(name)) {
				entity = e;
				break;
			}
		}
		return entity;
	}
	
	public Terrain getTerrain(String name) {
		Terrain terrain = null;
		
		for(Terrain t : terrains) {
			if(t.getName().equals(name)) {
				terrain = t;
				break;
			}
		}
		
		return terrain;
	}
	
	public WaterTile getWaterTile(String name) {
		WaterTile waterTile = null;
		
		for(WaterTile w : waterTiles) {
			if(w.getName().equals(name)) {
				waterTile = w;
				break;
			}
		}
		
		return waterTile;
	}
	
	/**
	 * Searches only the stored lights, never the default light that render supplies when the list
	 * is empty.
	 */
	public Light getLight(String name) {
		Light light = null;
		
		for(Light l : lights) {
			if(l.getName().equals(name)) {
				light = l;
				break;
			}
		}
		
		return light;
	}
	
	/**
	 * The marker cubes loaded in the constructor are not in models, so they cannot be found here.
	 */
	public Model getModel(String name) {
		Model model = null;
		
		for(Model m : models) {
			if(m.getName().equals(name)) {
				model = m;
				break;
			}
		}
		
		return model;
	}
	
	public Portal getPortal(String name) {
		Portal portal = null;

		for(Portal p : portals) {
			if(p.getName().equals(name)) {
				portal = p;
				break;
			}
		}

		return portal;
	}

	public Trigger getTrigger(String name) {
		Trigger trigger = null;

		for(Trigger t : triggers) {
			if(t.getName().equals(name)) {
				trigger = t;
				break;
			}
		}

		return trigger;
	}

	/**
	 * Steps each stored entity by d; markers made in render are not updated because they live only
	 * in render's copy.
	 */
	public void updateEntities(float d) {
		for(Entity entity : entities) 
			entity.update(d);
	}
	
	public void setRenderingParameters(MasterRenderer renderer) {
		renderer.setFarPlane(farPlane);
		renderer.setAmbientLighting(ambientLighting);
		renderer.setFogDensity(fogDensity);
		renderer.setFogGradient(fogGradient);
		renderer.setSkyColor(skyboxColor);
	}

	
	//Getters and setters
	public List<Entity> getEntities() {
		return entities;
	}

	/**
	 * The given list itself is stored, not copied, so the caller's later changes appear in the
	 * world.
	 */
	public void setEntities(List<Entity> entities) {
		this.entities = entities;
	}

	public List<Terrain> getTerrains() {
		return terrains;
	}

	public void setTerrains(List<Terrain> terrains) {
		this.terrains = terrains;
	}

	public List<WaterTile> getWaterTiles() {
		return waterTiles;
	}

	public void setWaterTiles(List<WaterTile> waterTiles) {
		this.waterTiles = waterTiles;
	}

	public List<Light> getLights() {
		return lights;
	}

	public void setLights(List<Light> lights) {
		this.lights = lights;
	}

	public Skybox getSkybox() {
		return skybox;
	}

	public void setSkybox(Skybox skybox) {
		this.skybox = skybox;
	}

	public float getFarPlane() {
		return farPlane;
	}

	public void setFarPlane(float farPlane) {
		this.farPlane = farPlane;
	}

	public float getAmbientLighting() {
		return ambientLighting;
	}

	public void setAmbientLighting(float ambientLighting) {
		this.ambientLighting = ambientLighting;
	}

	public float getFogDensity() {
		return fogDensity;
	}

	public void setFogDensity(float fogDensity) {
		this.fogDensity = fogDensity;
	}

	public float getFogGradient() {
		return fogGradient;
	}

	public void setFogGradient(float fogGradient) {
		this.fogGradient = fogGradient;
	}

	public Vector3f getSkyboxColor() {
		return skyboxColor;
	}

	public void setSkyboxColor(Vector3f skyboxColor) {
		this.skyboxColor = skyboxColor;
	}

	public List<Model> getModels() {
		return models;
	}

	public void setModels(List<Model> models) {
		this.models = models;
	}

	public float getWaterWaveSpeed() {
		return waterWaveSpeed;
	}

	public void setWaterWaveSpeed(float waterWaveSpeed) {
		this.waterWaveSpeed = waterWaveSpeed;
	}

	public float getWaterWaveStrength() {
		return waterWaveStrength;
	}

	public void setWaterWaveStrength(float waterWaveStrength) {
		this.waterWaveStrength = waterWaveStrength;
	}

	public float getWaterShineDamper() {
		return waterShineDamper;
	}

	public void setWaterShineDamper(float waterShineDamper) {
		this.waterShineDamper = waterShineDamper;
	}

	public float getWaterReflectivity() {
		return waterReflectivity;
	}

	public void setWaterReflectivity(float waterReflectivity) {
		this.waterReflectivity = waterReflectivity;
	}

	public boolean isShowLights() {
		return showLights;
	}

	public void setShowLights(boolean showLights) {
		this.showLights = showLights;
	}

	public List<Portal> getPortals() {
		return portals;
	}

	public void setPortals(List<Portal> portals) {
		this.portals = portals;
	}
	
	public List<Trigger> getTriggers() {
		return triggers;
	}

	public void setTriggers(List<Trigger> triggers) {
		this.triggers = triggers;
	}


	public boolean isShowTriggers() {
		return showTriggers;
	}

	public void setShowTriggers(boolean showTriggers) {
		this.showTriggers = showTriggers;
	}
	
	
	
}
