package de.tormevel.matella.renderEngine;

import de.tormevel.matella.logging.Log;
import de.tormevel.matella.models.RawModel;
import de.tormevel.matella.wavefront.Mesh;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.EXTTextureFilterAnisotropic;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;

/**
 * Uploads meshes and textures to the GPU and keeps every id it made, so clean can free them.
 */
public class MainLoader {

	private List<Integer> vaos = new ArrayList<Integer>();
	private List<Integer> vbos = new ArrayList<Integer>();
	private List<Integer> textures = new ArrayList<Integer>();

	/**
	 * 0 means off; otherwise the anisotropy given to every mipmapped texture loaded afterwards.
	 */
	private float anisotropy = 0;

	/**
	 * Uses the most anisotropy the GL allows, for textures loaded from now on.
	 */
	public void enableAnisotropicFiltering() {
		if(GLContext.getCapabilities().GL_EXT_texture_filter_anisotropic) {
			anisotropy = GL11.glGetFloat(EXTTextureFilterAnisotropic.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT);
		} else {
			Log.info("Anisotropic filtering is not supported.");
		}
	}

	/**
	 * Attributes 0 position, 1 texture coordinates, 2 normal, 3 tangent. Not indexed: every three
	 * vertices are one triangle.
	 */
	public RawModel loadMesh(Mesh mesh) {
		int vaoID = createVAO();
		storeDataInAttributeList(0, 3, mesh.getPositions());
		storeDataInAttributeList(1, 2, mesh.getUvs());
		storeDataInAttributeList(2, 3, mesh.getNormals());
		storeDataInAttributeList(3, 3, mesh.getTangents());
		GL30.glBindVertexArray(0);
		return new RawModel(vaoID, mesh.getPositions().length / 3, mesh.getFurthestPoint(), mesh.getTriangles(), false);
	}

	/**
	 * Only positions, with dimensions floats each, in the given attribute. The model has no
	 * triangle list and a furthest point of 0.
	 */
	public RawModel loadToVAO(float[] positions, int dimensions, int attribute) {
		int vaoID = createVAO();
		storeDataInAttributeList(attribute, dimensions, positions);
		GL30.glBindVertexArray(0);
		return new RawModel(vaoID, positions.length / dimensions, 0, null, false);
	}

	/**
	 * Loads textures/NAME.png, mipmapped and with anisotropy once it is enabled.
	 */
	public int loadTexture(String name) {
		int textureID = uploadTexture("textures/" + name + ".png");
		GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		if(anisotropy > 0) {
			GL11.glTexParameterf(GL11.GL_TEXTURE_2D, EXTTextureFilterAnisotropic.GL_TEXTURE_MAX_ANISOTROPY_EXT, anisotropy);
		}
		return textureID;
	}

	public int loadGUITexture(String name) {
		return loadGUITexture(name, true);
	}

	/**
	 * Without mipmaps; smooth picks linear filtering, otherwise nearest (sharp pixels). Clamped,
	 * so the edges do not blend in the opposite side.
	 */
	public int loadGUITexture(String name, boolean smooth) {
		int textureID = uploadTexture("textures/" + name + ".png");
		int filter = smooth ? GL11.GL_LINEAR : GL11.GL_NEAREST;
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		return textureID;
	}

	/**
	 * Faces in the order right, left, top, bottom, back, front, which is the order of the cube
	 * map targets from +X to -Z. Each is a texture name like loadTexture's.
	 */
	public int loadCubeMap(String[] faceNames) {
		int textureID = GL11.glGenTextures();
		textures.add(textureID);
		GL11.glBindTexture(GL13.GL_TEXTURE_CUBE_MAP, textureID);
		for(int i = 0; i < faceNames.length; i++) {
			BufferedImage image = readImage("textures/" + faceNames[i] + ".png");
			GL11.glTexImage2D(GL13.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, GL11.GL_RGBA8, image.getWidth(), image.getHeight(), 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, toRGBA(image));
		}
		GL11.glTexParameteri(GL13.GL_TEXTURE_CUBE_MAP, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL13.GL_TEXTURE_CUBE_MAP, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL13.GL_TEXTURE_CUBE_MAP, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL13.GL_TEXTURE_CUBE_MAP, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		return textureID;
	}

	public void clean() {
		for(int vao : vaos) {
			GL30.glDeleteVertexArrays(vao);
		}
		for(int vbo : vbos) {
			GL15.glDeleteBuffers(vbo);
		}
		for(int texture : textures) {
			GL11.glDeleteTextures(texture);
		}
	}

	private int createVAO() {
		int vaoID = GL30.glGenVertexArrays();
		vaos.add(vaoID);
		GL30.glBindVertexArray(vaoID);
		return vaoID;
	}

	private void storeDataInAttributeList(int attributeNumber, int dimensions, float[] data) {
		int vboID = GL15.glGenBuffers();
		vbos.add(vboID);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		FloatBuffer buffer = BufferUtils.createFloatBuffer(data.length);
		buffer.put(data);
		buffer.flip();
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, buffer, GL15.GL_STATIC_DRAW);
		GL20.glVertexAttribPointer(attributeNumber, dimensions, GL11.GL_FLOAT, false, 0, 0);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Creates a texture, uploads the image and leaves it bound for the caller's parameters.
	 */
	private int uploadTexture(String fileName) {
		BufferedImage image = readImage(fileName);
		int textureID = GL11.glGenTextures();
		textures.add(textureID);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureID);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, image.getWidth(), image.getHeight(), 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, toRGBA(image));
		return textureID;
	}

	/**
	 * Prefers res/<fileName> on disk, then the classpath resource, as DataFileReader does.
	 */
	private static BufferedImage readImage(String fileName) {
		try {
			File file = new File("res/" + fileName);
			if(file.exists()) {
				Log.debug(fileName + " loaded from outside.");
				return ImageIO.read(file);
			}
			Log.debug(fileName + " not found, loading from jar.");
			return ImageIO.read(MainLoader.class.getResourceAsStream("/" + fileName));
		} catch(IOException e) {
			Log.error("Could not load texture " + fileName);
			throw new RuntimeException(e);
		}
	}

	/**
	 * RGBA bytes, the top row first. Images without alpha come out opaque.
	 */
	private static ByteBuffer toRGBA(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);
		for(int pixel : pixels) {
			buffer.put((byte) ((pixel >> 16) & 0xFF));
			buffer.put((byte) ((pixel >> 8) & 0xFF));
			buffer.put((byte) (pixel & 0xFF));
			buffer.put((byte) ((pixel >> 24) & 0xFF));
		}
		buffer.flip();
		return buffer;
	}
}
