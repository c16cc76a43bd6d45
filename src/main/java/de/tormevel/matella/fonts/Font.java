/*
 * Holds one font's texture, spacing, per-character widths and the style values the font shader
 * uses. The constructor loads the texture through the loader. It then reads the spacing and 128
 * character widths from the font's data file, keyed by character code starting at 32. The style
 * values and colours are stored exactly as passed in. FontRenderer reads everything back through
 * the getters.
 */
package de.tormevel.matella.fonts;

import de.tormevel.matella.dataFiles.DataFile;
import de.tormevel.matella.dataFiles.DataFileReader;
import de.tormevel.matella.renderEngine.MainLoader;

import org.lwjgl.util.vector.Vector3f;

public class Font {

  /**
   * FontRenderer.render multiplies the line length by one of these and subtracts it from the start
   * x. So 0 starts the text at the position, 0.5 centres it on the position and 1 ends it there.
   */
  public static final float RIGHT = 1;
  public static final float CENTER = .5f;
  public static final float LEFT = 0;

  private int textureID;
  /**
   * Stays 0 if reading the data file throws before the spacing is assigned.
   */
  private float spacing = 0;
  private float[] characterWidth;

  private float width, fade, borderWidth, borderFade;
  private Vector3f characterColor, borderColor;

  public Font(String font, MainLoader loader, float width, float fade, float borderWidth, float borderFade, Vector3f characterColor, Vector3f borderColor) {
    this.textureID = loader.loadGUITexture("fonts/" + font, true);
    this.width = width;
    this.fade = fade;
    this.borderWidth = borderWidth;
    this.borderFade = borderFade;
    this.characterColor = characterColor;
    this.borderColor = borderColor;

    try {
      DataFile dataFile = DataFileReader.readFile("textures/fonts/" + font + ".font");
      this.spacing = dataFile.getList("font").get("spacing").getFloat();
      // The 128 entries cover codes 32 to 159. If a lookup throws, the trace is printed, entries
      // not yet read stay 0, and the array stays null if the failure came on the spacing line.
      this.characterWidth = new float[128];
      //widths are keyed by character code, starting at 32 (space)
      for(int i = 0; i < this.characterWidth.length; i++) {
        this.characterWidth[i] = dataFile.getList("width").get((i + 32) + "").getFloat();
      }
    } catch(NoSuchFieldException e) {
      e.printStackTrace();
    }
  }

  public int getTextureID() {
    return textureID;
  }

  public float getSpacing() {
    return spacing;
  }

  /**
   * The index is the character code minus 32, so 'A' (65) reads entry 33. Codes below 32 or above
   * 159 fall outside the array and throw.
   */
  public float getCharacterWidth(char c) {
    return characterWidth[c - 32];
  }

  public float getWidth() {
    return width;
  }

  public float getFade() {
    return fade;
  }

  public float getBorderWidth() {
    return borderWidth;
  }

  public float getBorderFade() {
    return borderFade;
  }

  public Vector3f getCharacterColor() {
    return characterColor;
  }

  public Vector3f getBorderColor() {
    return borderColor;
  }
}
