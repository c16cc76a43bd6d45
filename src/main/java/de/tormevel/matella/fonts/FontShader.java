/*
 * Wraps the font vertex and fragment shaders and gives a typed setter for each of their uniforms.
 * The getAllUniformLocations override caches one location per uniform name. Each load method then
 * writes its values to those cached locations through ShaderProgram's helpers. FontRenderer calls
 * these setters between enable and disable. It loads the character width once and everything else
 * on every render call.
 */
package de.tormevel.matella.fonts;

import de.tormevel.matella.shaders.ShaderProgram;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

public class FontShader extends ShaderProgram {

  private static final String VERTEX_FILE = "/shaders/font.vert";
  private static final String FRAGMENT_FILE = "/shaders/font.frag";

  private int location_characterWidth;

  private int location_transformationMatrix;
  private int location_textureIndex;

  private int location_width, location_fade, location_borderWidth, location_borderFade;
  private int location_characterColor, location_borderColor;
  private int location_visibility;

  public FontShader() {
    super(VERTEX_FILE, FRAGMENT_FILE);
  }

  /**
   * Each string must match a uniform name declared in font.vert or font.frag for the cached
   * location to refer to it.
   */
  @Override
  protected void getAllUniformLocations() {
    location_characterWidth = super.getUniformLocation("characterWidth");
    location_transformationMatrix = super.getUniformLocation("transformationMatrix");
    location_textureIndex = super.getUniformLocation("textureIndex");
    location_width = super.getUniformLocation("width");
    location_fade = super.getUniformLocation("fade");
    location_borderWidth = super.getUniformLocation("borderWidth");
    location_borderFade = super.getUniformLocation("borderFade");
    location_characterColor = super.getUniformLocation("characterColor");
    location_borderColor = super.getUniformLocation("borderColor");
    location_visibility = super.getUniformLocation("visibility");
  }

  /**
   * FontRenderer passes the four style values of the Font being drawn.
   */
  public void loadFontParameters(float width, float fade, float borderWidth, float borderFade) {
    super.loadFloat(location_width, width);
    super.loadFloat(location_fade, fade);
    super.loadFloat(location_borderWidth, borderWidth);
    super.loadFloat(location_borderFade, borderFade);
  }

  /**
   * Visibility comes from the caller of FontRenderer.render rather than from the Font, so the same
   * font can be drawn at different visibilities.
   */
  public void loadColor(Vector3f characterColor, Vector3f borderColor, float visibility) {
    super.loadVector3f(location_characterColor, characterColor);
    super.loadVector3f(location_borderColor, borderColor);
    super.loadFloat(location_visibility, visibility);
  }

  /**
   * FontRenderer sends its quad half-width here, so the shader sees the same width the geometry
   * uses.
   */
  public void loadCharacterWidth(float width) {
    super.loadFloat(location_characterWidth, width);
  }

  public void loadTransformationMatrix(Matrix4f matrix) {
    super.loadMatrix(location_transformationMatrix, matrix);
  }

  /**
   * FontRenderer passes the character code minus 32, the same offset Font uses for its widths.
   */
  public void loadTextureIndex(int textureIndex) {
    super.loadInt(location_textureIndex, textureIndex);
  }
}
