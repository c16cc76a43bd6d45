/*
 * Builds a Model from the description file models/<fileName>.model, whose "model" list names the
 * OBJ mesh, the textures and the material settings. The usesnormalmap flag chooses between
 * NormalMappedModel and plain Model. The optional usesatm flag chooses the constructor that also
 * loads the ATM texture. All four resulting constructor calls pass fileName as the model name. The
 * mesh and textures are uploaded through the given MainLoader, and the cube map is set as the
 * material's environment cube map. Any exception while reading or loading is logged and becomes a
 * null return.
 */
package de.tormevel.matella.models;

import de.tormevel.matella.dataFiles.DataFile;
import de.tormevel.matella.dataFiles.DataFileReader;
import de.tormevel.matella.dataFiles.DataList;
import de.tormevel.matella.logging.Log;
import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.matella.textures.CubeMap;
import de.tormevel.matella.textures.MaterialTexture;
import de.tormevel.matella.wavefront.Mesh;
import de.tormevel.matella.wavefront.WavefrontLoader;

public class ModelLoader {

	/**
	 * Callers must handle null. The null checks below show that dataList.get yields null for an
	 * absent key, so a missing required key makes the following getter call throw, and the catch
	 * then returns null.
	 */
	public static Model loadModel(String fileName, MainLoader loader, CubeMap cubeMap) {

		try {
			Model model = null;
			DataFile dataFile = DataFileReader.readFile("models/" + fileName + ".model");
			DataList dataList = dataFile.getList("model");

			boolean usesnormalmap = dataList.get("usesnormalmap").getBoolean();
			// Unlike usesnormalmap, this key may be absent, in which case it counts as false.
			boolean hasATMMap = dataList.get("usesatm") == null ? false : dataList.get("usesatm").getBoolean();

			//Load model:
			if(usesnormalmap) {
				// The mesh is read with the flag true here and false in the plain branch, matching
				// whether a NormalMappedModel is built.
				Mesh mesh = WavefrontLoader.loadFile(dataList.get("obj").getString(), true);
				RawModel rawModel = loader.loadMesh(mesh);

				MaterialTexture modelTexture = new MaterialTexture(loader.loadTexture(dataList.get("texture").getString()));
				modelTexture.setReflectivity(dataList.get("reflectivity").getFloat());
				modelTexture.setShineDamper(dataList.get("shinedamper").getFloat());
				modelTexture.setEnvironmentReflectivity(dataList.get("environmentReflectivity").getFloat());
				modelTexture.setEnvironmentCubeMap(cubeMap);
				modelTexture.setNumberOfRows(dataList.get("texturerows").getInteger());
				// Frame time is optional; when the key is absent the texture keeps whatever value
				// MaterialTexture starts with.
				if(dataList.get("textureindexanimationframetime") != null) {
					modelTexture.setTextureIndexAnimationFrameTime(dataList.get("textureindexanimationframetime").getFloat());
				}
				modelTexture.setHasTransparency(dataList.get("hastransparency").getBoolean());
				modelTexture.setUseFakeLighting(dataList.get("usefakelighting").getBoolean());

				if(hasATMMap) {
					// The normal map and ATM textures are uploaded here and stored as handles.
					// Their paths are read again from the list so the model also records where
					// each came from.
					model = new NormalMappedModel(rawModel, modelTexture,
							loader.loadTexture(dataList.get("normalmap").getString()),
							loader.loadTexture(dataList .get("atm").getString()),
							dataList.get("obj").getString(),
							dataList.get("texture").getString(),
							dataList.get("normalmap").getString(),
							dataList.get("atm").getString(),
							fileName);
				} else {
					model = new NormalMappedModel(rawModel, modelTexture,
									loader.loadTexture(dataList.get("normalmap").getString()),
									dataList.get("obj").getString(),
									dataList.get("texture").getString(),
									dataList.get("normalmap").getString(),
									fileName);
				}
			} else {
				// This branch repeats the same material setup as the normal-mapped branch, so any
				// new material key must be added in both places.
				Mesh mesh = WavefrontLoader.loadFile(dataList.get("obj").getString(), false);
				RawModel rawModel = loader.loadMesh(mesh);

				MaterialTexture modelTexture = new MaterialTexture(loader.loadTexture(dataList.get("texture").getString()));
				modelTexture.setReflectivity(dataList.get("reflectivity").getFloat());
				modelTexture.setShineDamper(dataList.get("shinedamper").getFloat());
				modelTexture.setEnvironmentReflectivity(dataList.get("environmentReflectivity").getFloat());
				modelTexture.setEnvironmentCubeMap(cubeMap);
				modelTexture.setNumberOfRows(dataList.get("texturerows").getInteger());
				if(dataList.get("textureindexanimationframetime") != null) {
					modelTexture.setTextureIndexAnimationFrameTime(dataList.get("textureindexanimationframetime").getFloat());
				}
				modelTexture.setHasTransparency(dataList.get("hastransparency").getBoolean());
				modelTexture.setUseFakeLighting(dataList.get("usefakelighting").getBoolean());

				if(hasATMMap) {
					// Same as the normal-mapped case but without a normal map, so a plain Model
					// carries the ATM handle and path.
					model = new Model(rawModel, modelTexture,
							loader .loadTexture(dataList.get("atm").getString()),
							dataList.get("obj").getString(),
							dataList.get("texture").getString(),
							dataList.get("atm").getString(),
							fileName);
				} else {
					model = new Model(rawModel, modelTexture,
							dataList.get("obj").getString(),
							dataList.get("texture").getString(),
							fileName);
				}
			}
			return model;
		}catch(Exception e) {
			Log.error("Could not load model " + fileName);
			e.printStackTrace();
			return null;
		}
	}
}
