package de.tormevel.matella.shadows;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Vector2f;

/**
 * A frame buffer with only a depth texture, the shadow map. A size of 0x0 leaves it incomplete,
 * which is harmless as long as start() is never called, as with shadows off.
 */
public class ShadowFrameBufferObject {

	private int width, height;
	private int frameBuffer;
	private int depthMap;

	public ShadowFrameBufferObject(Vector2f size) {
		this.width = (int) size.x;
		this.height = (int) size.y;

		depthMap = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthMap);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, width, height, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (ByteBuffer) null);
		// No mipmaps, so the filter must not ask for them or the texture is incomplete.
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);

		frameBuffer = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBuffer);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthMap, 0);
		// There is no colour attachment to draw into or read from.
		GL11.glDrawBuffer(GL11.GL_NONE);
		GL11.glReadBuffer(GL11.GL_NONE);
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
	}

	/**
	 * Draws into the depth map from here on, with the viewport set to its size and the old depth
	 * cleared.
	 */
	public void start() {
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBuffer);
		GL11.glViewport(0, 0, width, height);
		GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * Back to the window and its viewport.
	 */
	public void stop() {
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
		GL11.glViewport(0, 0, Display.getWidth(), Display.getHeight());
	}

	public int getDepthMap() {
		return depthMap;
	}

	public void cleanUp() {
		GL30.glDeleteFramebuffers(frameBuffer);
		GL11.glDeleteTextures(depthMap);
	}
}
