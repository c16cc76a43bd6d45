package de.tormevel.matella.shaders;

import de.tormevel.matella.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

/**
 * A linked vertex and fragment shader read from the classpath. Every load method needs the
 * program enabled.
 */
public abstract class ShaderProgram {

	private static FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);

	private int programID;
	private int vertexShaderID;
	private int fragmentShaderID;

	/**
	 * Takes absolute classpath names such as "/shaders/font.vert". getAllUniformLocations runs at
	 * the end, so a subclass's location fields are set before its own constructor body runs and
	 * must have no initialisers.
	 */
	protected ShaderProgram(String vertexFile, String fragmentFile) {
		vertexShaderID = loadShader(vertexFile, GL20.GL_VERTEX_SHADER);
		fragmentShaderID = loadShader(fragmentFile, GL20.GL_FRAGMENT_SHADER);
		programID = GL20.glCreateProgram();
		GL20.glAttachShader(programID, vertexShaderID);
		GL20.glAttachShader(programID, fragmentShaderID);
		// Attribute numbers only take effect when bound before linking. They match the VAO
		// layout MainLoader uses.
		GL20.glBindAttribLocation(programID, 0, "position");
		GL20.glBindAttribLocation(programID, 1, "textureCoordinates");
		GL20.glBindAttribLocation(programID, 2, "normal");
		GL20.glBindAttribLocation(programID, 3, "tangent");
		GL20.glLinkProgram(programID);
		if(GL20.glGetProgrami(programID, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
			Log.error("Could not link " + vertexFile + " and " + fragmentFile + ":\n" + GL20.glGetProgramInfoLog(programID, 4096));
		}
		getAllUniformLocations();
	}

	protected abstract void getAllUniformLocations();

	/**
	 * -1 for a name the linked program does not use; loading to -1 is silently ignored.
	 */
	protected int getUniformLocation(String uniformName) {
		return GL20.glGetUniformLocation(programID, uniformName);
	}

	public void enable() {
		GL20.glUseProgram(programID);
	}

	public void disable() {
		GL20.glUseProgram(0);
	}

	public void clean() {
		disable();
		GL20.glDetachShader(programID, vertexShaderID);
		GL20.glDetachShader(programID, fragmentShaderID);
		GL20.glDeleteShader(vertexShaderID);
		GL20.glDeleteShader(fragmentShaderID);
		GL20.glDeleteProgram(programID);
	}

	protected void loadFloat(int location, float value) {
		GL20.glUniform1f(location, value);
	}

	protected void loadInt(int location, int value) {
		GL20.glUniform1i(location, value);
	}

	/**
	 * Sent as a float, 1 for true and 0 for false.
	 */
	protected void loadBoolean(int location, boolean value) {
		GL20.glUniform1f(location, value ? 1 : 0);
	}

	protected void loadVector2f(int location, Vector2f vector) {
		GL20.glUniform2f(location, vector.x, vector.y);
	}

	protected void loadVector3f(int location, Vector3f vector) {
		GL20.glUniform3f(location, vector.x, vector.y, vector.z);
	}

	protected void loadVector4f(int location, Vector4f vector) {
		GL20.glUniform4f(location, vector.x, vector.y, vector.z, vector.w);
	}

	protected void loadMatrix(int location, Matrix4f matrix) {
		matrix.store(matrixBuffer);
		matrixBuffer.flip();
		GL20.glUniformMatrix4(location, false, matrixBuffer);
	}

	/**
	 * A file that does not compile is logged with its GLSL log; the program then fails to link.
	 */
	private static int loadShader(String file, int type) {
		StringBuilder source = new StringBuilder();
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(ShaderProgram.class.getResourceAsStream(file)))) {
			String line;
			while((line = reader.readLine()) != null) {
				source.append(line).append("\n");
			}
		} catch(IOException e) {
			Log.error(e);
		}
		int shaderID = GL20.glCreateShader(type);
		GL20.glShaderSource(shaderID, source);
		GL20.glCompileShader(shaderID);
		if(GL20.glGetShaderi(shaderID, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
			Log.error("Could not compile " + file + ":\n" + GL20.glGetShaderInfoLog(shaderID, 4096));
		}
		return shaderID;
	}
}
