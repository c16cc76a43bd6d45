/*
 * Builds a World from the data file worlds/<fileName>.world. Global render, fog, skybox and water
 * settings come from the lists named world and water. Every list in the file is then turned into a
 * terrain, model, entity, water tile, light, portal or trigger according to its name, and added to
 * the matching collection of the world. Entities look up their model among the models already
 * loaded, while portal destinations are linked by name only after all lists have been read. Any
 * exception while reading or building stops the load, is logged, and yields null instead of a
 * partly built world.
 */
package de.tormevel.matella.worlds;

import de.tormevel.matella.dataFiles.DataFile;
import de.tormevel.matella.dataFiles.DataFileReader;
import de.tormevel.matella.dataFiles.DataList;
import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.logging.Log;
import de.tormevel.matella.models.Model;
import de.tormevel.matella.models.ModelLoader;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.renderEngine.Light;
import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.matella.skybox.Skybox;
import de.tormevel.matella.terrains.Terrain;
import de.tormevel.matella.textures.CubeMap;
import de.tormevel.matella.textures.TerrainTexture;
import de.tormevel.matella.textures.TerrainTexturePack;
import de.tormevel.matella.triggers.Trigger;
import de.tormevel.matella.water.WaterTile;

import java.util.ArrayList;
import java.util.List;

public class WorldLoader {

    /**
     * Reads and builds the whole world in one pass, handing the MainLoader to the World and to
     * each texture, skybox, terrain and model that needs loading. Callers must be ready for a null
     * result.
     */
    public static World loadWorld(String fileName, MainLoader loader) {
        try {
            DataFile dataFile = DataFileReader.readFile("worlds/" + fileName + ".world");

            World world = new World(loader);

            DataList worldList = dataFile.getList("world");
            world.setFarPlane(worldList.get("farplane").getFloat());
            world.setAmbientLighting(worldList.get("ambientlighting").getFloat());
            world.setFogDensity(worldList.get("fogdensity").getFloat());
            world.setFogGradient(worldList.get("foggradient").getFloat());
            world.setSkyboxColor(worldList.get("skyboxcolor").getVector3f());
            // The literal string "null" for skyboxsize means no skybox: the six face names are not
            // read and the world's skybox stays unset, so models created below receive a null cube
            // map.
            if(!worldList.get("skyboxsize").getString().equals("null")) {
                // Face names are passed to CubeMap in the order right, left, top, bottom, back,
                // front.
                CubeMap cubeMap = new CubeMap(loader, new String[] {worldList.get("right").getString(), worldList.get("left").getString(),
                        worldList.get("top").getString(), worldList.get("bottom").getString(),
                        worldList.get("back").getString(), worldList.get("front").getString()});
                Skybox skybox = new Skybox(loader, cubeMap, worldList.get("skyboxsize").getFloat());
                world.setSkybox(skybox);
            }

            DataList waterList = dataFile.getList("water");
            world.setWaterWaveSpeed(waterList.get("wavespeed").getFloat());
            world.setWaterWaveStrength(waterList.get("wavestrength").getFloat());
            world.setWaterShineDamper(waterList.get("shinedamper").getFloat());
            world.setWaterReflectivity(waterList.get("reflectivity").getFloat());

            // Parallel lists: index k of destPortals holds the destination name for the portal at
            // index k of srcPortals, resolved once the loop is done.
            List<Portal> srcPortals = new ArrayList<>();
            List<String> destPortals = new ArrayList<>();

            // Lists are dispatched by case-insensitive name, and a list whose name matches none of
            // the checks, such as world or water, is skipped here. Order within the file matters
            // for models and entities.
            for(DataList dataList : dataFile.getLists()) {
                if(dataList.getName().equalsIgnoreCase("terrain")) {
                    // Each texture name is used twice, once to load the texture and once as the
                    // name kept in the TerrainTexture.
                    TerrainTexture backgroundTexture = new TerrainTexture(loader.loadTexture(dataList.get("backgroundtexture").getString()), dataList.get("backgroundtexture").getString());
                    TerrainTexture rTexture = new TerrainTexture(loader.loadTexture(dataList.get("rtexture").getString()), dataList.get("rtexture").getString());
                    TerrainTexture gTexture = new TerrainTexture(loader.loadTexture(dataList.get("gtexture").getString()), dataList.get("gtexture").getString());
                    TerrainTexture bTexture = new TerrainTexture(loader.loadTexture(dataList.get("btexture").getString()), dataList.get("btexture").getString());
                    TerrainTexturePack texturePack = new TerrainTexturePack(backgroundTexture, rTexture, gTexture, bTexture);
                    TerrainTexture blendMap = new TerrainTexture(loader.loadTexture(dataList.get("blendmap").getString()), dataList.get("blendmap").getString());
                    // The 2D position supplies the terrain's x and y placement, and the height map
                    // is passed by its name.
                    Terrain terrain = new Terrain(dataList.get("name").getString(), dataList.get("size").getFloat(), dataList.get("height").getFloat(), dataList.get("position").getVector2f().x, dataList.get("position").getVector2f().y, loader, texturePack, blendMap, dataList.get("heightmap").getString());
                    world.getTerrains().add(terrain);
                }
                if(dataList.getName().equalsIgnoreCase("model")) {
                    // Because the world list is read before this loop, the skybox already exists
                    // when models are created, so each model can be given its cube map.
                    Model model = ModelLoader.loadModel(dataList.get("name").getString(), loader, world.getSkybox() == null ? null : world.getSkybox().getCubeMap());
                    world.getModels().add(model);
                }
                if(dataList.getName().equalsIgnoreCase("entity")) {
                    Model model = null;
                    // Linear search by exact, case-sensitive name over the models loaded so far; a
                    // model list placed later in the file is not found, and the entity is then
                    // built with a null model.
                    for(Model m : world.getModels()) {
                        if(m.getName().equals(dataList.get("model").getString())) {
                            model = m;
                            break;
                        }
                    }
                    Entity entity = new Entity(model, dataList.get("position").getVector3f(), dataList.get("rotation").getVector3f(), dataList.get("scale").getVector3f(), dataList.get("affectedbygravity").getBoolean());
                    entity.setName(dataList.get("name").getString());
                    entity.setTextureIndex(dataList.get("textureindex").getInteger());
                    entity.setRotationVelocity(dataList.get("rotationvelocity").getVector3f());
                    world.getEntities().add(entity);
                }
                if(dataList.getName().equalsIgnoreCase("watertile")) {
                    WaterTile tile = new WaterTile(dataList.get("position").getVector3f(), dataList.get("size").getFloat(), dataList.get("texturefactor").getFloat(), dataList.get("name").getString());
                    world.getWaterTiles().add(tile);
                }
                if(dataList.getName().equalsIgnoreCase("light")) {
                    Light light = new Light(dataList.get("position").getVector3f(), dataList.get("color").getVector3f(), dataList.get("attenuation").getVector3f(), dataList.get("name").getString());
                    world.getLights().add(light);
                }
                if(dataList.getName().equalsIgnoreCase("portal")) {
                    Portal portal = new Portal(dataList.get("position").getVector3f(), dataList.get("rotation").getVector3f(), dataList.get("scale").getVector3f(), dataList.get("renderdistance").getFloat());
                    portal.setActive(dataList.get("active").getBoolean());
                    portal.setRendered(dataList.get("rendered").getBoolean());
                    portal.setName(dataList.get("name").getString());
                    // Only the destination's name is stored, because the target portal may be
                    // defined further down the file.
                    srcPortals.add(portal);
                    destPortals.add(dataList.get("destination").getString());
                    world.getPortals().add(portal);
                }
                if(dataList.getName().equalsIgnoreCase("trigger")) {
                    Trigger trigger = new Trigger(dataList.get("name").getString(), dataList.get("position").getVector3f(), dataList.get("rotation").getVector3f(), dataList.get("scale").getVector3f());
                    world.getTriggers().add(trigger);
                }
            }

            // Takes pairs from the front until both lists are empty, giving each source portal
            // whatever world.getPortal returns for its destination name.
            while(!srcPortals.isEmpty()) {
                srcPortals.get(0).setDestination(world.getPortal(destPortals.get(0)));
                srcPortals.remove(0);
                destPortals.remove(0);
            }

            return world;
        } catch(Exception e) {
            Log.error("Could not load world " + fileName);
            Log.error(e);
            return null;
        }
    }

}
