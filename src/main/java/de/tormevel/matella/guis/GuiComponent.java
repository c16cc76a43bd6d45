package de.tormevel.matella.guis;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector4f;

/**
 * One textured, tinted quad for GuiRenderer.render(List). Position and scale are in screen
 * coordinates from -1 to 1, rotation in degrees.
 */
public class GuiComponent {

  private int texture;
  private Vector2f position;
  private float rotation;
  private Vector2f scale;
  private Vector4f color;
  /**
   * A visibility of exactly 0 hides the component.
   */
  private float visibility;

  public GuiComponent(int texture, Vector2f position, float rotation, Vector2f scale, Vector4f color, float visibility) {
    this.texture = texture;
    this.position = position;
    this.rotation = rotation;
    this.scale = scale;
    this.color = color;
    this.visibility = visibility;
  }

  public int getTexture() {
    return texture;
  }

  public Vector2f getPosition() {
    return position;
  }

  public float getRotation() {
    return rotation;
  }

  public Vector2f getScale() {
    return scale;
  }

  public Vector4f getColor() {
    return color;
  }

  public float getVisibility() {
    return visibility;
  }
}
