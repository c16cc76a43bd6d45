/*
 * Draws textured, coloured GUI quads with GuiShader, all sharing one quad spanning -1..1 in both
 * axes. The list overload draws every component whose visibility is not 0 and wraps the batch in
 * begin and end itself. The single-texture overload draws one quad and sets its own blend and
 * depth state around the draw. It warns and calls begin if begin was not called first.
 */
package de.tormevel.matella.guis;

import de.tormevel.matella.models.RawModel;
import de.tormevel.matella.renderEngine.MainLoader;
import de.tormevel.matella.toolbox.Maths;

import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector4f;

public class GuiRenderer {

  private final RawModel model;
  private GuiShader shader;

  /**
   * Package-private, and set only by begin and end.
   */
  boolean enabled = false;

  public GuiRenderer(MainLoader loader) {
    // The vertex order is top-left, bottom-left, top-right, bottom-right, which forms a triangle
    // strip.
    model = loader.loadToVAO(new float[] {-1, 1, -1, -1, 1, 1, 1, -1}, 2, 0);
    shader = new GuiShader();
  }

  public void render(List<GuiComponent> guis) {
    shader.enable();

    GL30.glBindVertexArray(model.getVaoID());
    GL20.glEnableVertexAttribArray(0);
    begin();
    for(GuiComponent gui : guis) {
      // Only a visibility of exactly 0 skips a component; any other value is drawn.
      if(gui.getVisibility() == 0)
        continue;
      GL13.glActiveTexture(GL13.GL_TEXTURE0);
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, gui.getTexture());
      Matrix4f matrix = Maths.createTransformationMatrix(gui.getPosition(), gui.getRotation(), gui.getScale());
      shader.loadTransformation(matrix);
      shader.loadColor(gui.getColor());
      GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, model.getVertexCount());
    }
    // Called after the loop, so the list overload always leaves depth testing on and blending off.
    end();
    GL20.glDisableVertexAttribArray(0);
    GL30.glBindVertexArray(0);
    shader.disable();
  }

  public void begin() {
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    GL11.glDisable(GL11.GL_DEPTH_TEST);

    enabled = true;
  }

  public void end() {
    GL11.glEnable(GL11.GL_DEPTH_TEST);
    GL11.glDisable(GL11.GL_BLEND);

    enabled = false;
  }

  public void render(int texture, Vector2f position, float rotation, Vector2f scale, Vector4f color) {
    // A colour with w of 0 returns before any GL state changes or shader use.
    if(color.w == 0)
      return;

    if(!enabled) {
      System.err.println("GuiRenderer needs to be enabled and disabled!");
      begin();
    }

    shader.enable();

    GL30.glBindVertexArray(model.getVaoID());
    GL20.glEnableVertexAttribArray(0);
    // Sets blend and depth state here regardless of begin(). The two calls after the draw restore
    // them, so every call leaves depth test on and blending off.
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    GL11.glDisable(GL11.GL_DEPTH_TEST);
    GL13.glActiveTexture(GL13.GL_TEXTURE0);
    GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    Matrix4f matrix = Maths.createTransformationMatrix(position, rotation, scale);
    shader.loadTransformation(matrix);
    shader.loadColor(color);
    GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, model.getVertexCount());
    GL11.glEnable(GL11.GL_DEPTH_TEST);
    GL11.glDisable(GL11.GL_BLEND);
    GL20.glDisableVertexAttribArray(0);
    GL30.glBindVertexArray(0);
    shader.disable();
  }

  /**
   * Releases the shader only; this method does not touch the quad model.
   */
  public void cleanUp() {
    shader.clean();
  }
}
