/*
 * Draws a string one character at a time as a textured quad through FontShader. The constructor
 * builds one quad whose half-width is 0.5 divided by the display aspect ratio and uploads that
 * width to the shader once. render uploads the font's colours and style values, then places the
 * line using calculateLength and the orientation. For each character it sets the texture index and
 * a transformation, draws, and advances x by getCharacterLength. Callers bracket render calls with
 * begin and end, which switch blending and depth testing.
 */
package de.tormevel.matella.fonts;

import de.tormevel.matella.models.RawModel;
import de.tormevel.matella.renderEngine.DisplayManager;
import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.matella.toolbox.Maths;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;

public class FontRenderer {
  private RawModel model;
  private FontShader shader;

  private boolean enabled = false;

  private float characterWidth;
  private float aspectRatio;

  public FontRenderer(MainLoader loader) {
    shader = new FontShader();
    this.aspectRatio = DisplayManager.getWIDTH() / DisplayManager.getHEIGHT();

    // With an aspect ratio of 2 this is 0.25, so the quad spans -0.25..0.25 in x and -1..1 in y.
    // The vertex order forms a triangle strip.
    this.characterWidth = .5f / aspectRatio;
    this.model = loader.loadToVAO(new float[] {
                  -characterWidth,  1,
                  -characterWidth, -1,
                   characterWidth,  1,
                   characterWidth, -1 }, 2, 0);

    // The width only needs uploading once, so the shader is enabled just for this call.
    shader.enable();
    shader.loadCharacterWidth(characterWidth);
    shader.disable();
  }

  public void render(String string, Font font, float orientation, Vector2f position, float rotation, Vector2f scale, float visibility) {
    // Returning here also protects the text[0] read below from an empty string.
    if(string.length() == 0)
      return;

    // Only begin is called here, so the blend and depth state stays switched until the caller
    // calls end.
    if(!enabled) {
      System.err.println("FontRenderer needs to be enabled and disabled!");
      begin();
    }

    char[] text = string.toCharArray();

    shader.enable();

    GL30.glBindVertexArray(model.getVaoID());
    GL20.glEnableVertexAttribArray(0);
    GL13.glActiveTexture(GL13.GL_TEXTURE0);
    GL11.glBindTexture(GL11.GL_TEXTURE_2D, font.getTextureID());

    shader.loadColor(font.getCharacterColor(), font.getBorderColor(), visibility);
    shader.loadFontParameters(font.getWidth(), font.getFade(), font.getBorderWidth(), font.getBorderFade());

    //the quad is centred on its position, so the first character is shifted by half its length
    float length = calculateLength(string, font, scale);
    // With CENTER, a length of 1.0, position.x 0 and a first character length of 0.1, xpos = 0 -
    // 0.5 + 0.05 = -0.45.
    float xpos = position.x - length * orientation + getCharacterLength(text[0], font, scale) * .5f;

    for(int i = 0; i < text.length; i++) {
      // Uses the same minus-32 offset as Font's width table.
      shader.loadTextureIndex(text[i] - 32);
      // The matrix is built from xpos before this character's length is added, and the next
      // character starts from the advanced value.
      Matrix4f transformationMatrix = Maths.createTransformationMatrix(new Vector2f(xpos, position.y), rotation, scale);
      xpos += getCharacterLength(text[i], font, scale);

      shader.loadTransformationMatrix(transformationMatrix);

      GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, model.getVertexCount());
    }

    GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    GL20.glDisableVertexAttribArray(0);
    GL30.glBindVertexArray(0);

    shader.disable();
  }

  /**
   * Sums getCharacterLength over every character, so the trailing spacing after the last character
   * is counted too.
   */
  public float calculateLength(String string, Font font, Vector2f scale) {
    float length = 0;
    for(char c : string.toCharArray())
      length += getCharacterLength(c, font, scale);

    return length;
  }

  /**
   * The result is scale.x / aspectRatio × (spacing + width). For scale.x 0.1, aspect 2, spacing
   * 0.1 and width 0.5, that gives 0.05 × 0.6 = 0.03.
   */
  public float getCharacterLength(char c, Font font, Vector2f scale) {
    float length = 0;
    length += scale.getX() / aspectRatio * font.getSpacing();
    length += scale.getX() / aspectRatio * font.getCharacterWidth(c);

    return length;
  }

  /**
   * Alpha blending with depth testing off lets the glyph edges blend over whatever is already
   * drawn.
   */
  public void begin() {
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    GL11.glDisable(GL11.GL_DEPTH_TEST);

    this.enabled = true;
  }

  /**
   * Leaves depth testing on and blending off whatever the state was before begin.
   */
  public void end() {
    GL11.glDisable(GL11.GL_BLEND);
    GL11.glEnable(GL11.GL_DEPTH_TEST);

    this.enabled = false;
  }

  public void cleanUp() {
    shader.clean();
  }

  public float getCharacterWidth() {
    return characterWidth;
  }
}
