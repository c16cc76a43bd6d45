package de.tormevel.matella.guis;

import de.tormevel.matella.shaders.ShaderProgram;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector4f;

/**
 * Draws the GUI quad moved by its transformation, with the texture on unit 0 tinted by a colour.
 */
public class GuiShader extends ShaderProgram {

  private static final String VERTEX_FILE = "/shaders/gui.vert";
  private static final String FRAGMENT_FILE = "/shaders/gui.frag";

  private int location_transformationMatrix;
  private int location_color;

  public GuiShader() {
    super(VERTEX_FILE, FRAGMENT_FILE);
  }

  @Override
  protected void getAllUniformLocations() {
    location_transformationMatrix = super.getUniformLocation("transformationMatrix");
    location_color = super.getUniformLocation("color");
  }

  public void loadTransformation(Matrix4f matrix) {
    super.loadMatrix(location_transformationMatrix, matrix);
  }

  /**
   * Multiplied into the texture, alpha included.
   */
  public void loadColor(Vector4f color) {
    super.loadVector4f(location_color, color);
  }
}
