package de.tormevel.matella.entities;

import de.tormevel.matella.models.Model;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector3f;

/**
 * A model placed in the world. Rotation is in degrees; velocity and rotation velocity are per
 * second. The getters return the live vectors, so callers may change them in place.
 */
public class Entity {

	/**
	 * Change of the y velocity per second while affected by gravity.
	 */
	public static final float GRAVITY = -20;

	private Model model;
	private Vector3f position;
	private Vector3f rotation;
	private Vector3f scale;
	private Vector3f velocity = new Vector3f(0, 0, 0);
	private Vector3f rotationVelocity = new Vector3f(0, 0, 0);

	/**
	 * Cell of the model's texture atlas, counted row by row from the top left.
	 */
	private int textureIndex = 0;
	/**
	 * Time since the texture index last stepped, for animated atlases.
	 */
	private float textureIndexTime = 0;

	/**
	 * Not null and not starting with "relay" or "shard", since every entity's name is compared
	 * and the navmesh builds nodes from those prefixes.
	 */
	private String name = "entity";
	private List<Hitbox> hitbox = new ArrayList<Hitbox>();
	private boolean rendered = true;
	private boolean inAir = false;
	private Vector3f color = new Vector3f(1, 1, 1);
	private boolean affectedByGravity;

	public Entity(Model model, Vector3f position, Vector3f rotation, Vector3f scale, boolean affectedByGravity) {
		this.model = model;
		this.position = position;
		this.rotation = rotation;
		this.scale = scale;
		this.affectedByGravity = affectedByGravity;
	}

	/**
	 * Moves and turns by d seconds of velocity. Height 0 is the ground: an entity under gravity
	 * that comes down to it stops there and is no longer in the air, so it may jump again.
	 */
	public void update(float d) {
		if(affectedByGravity) {
			velocity.y += GRAVITY * d;
		}
		position.x += velocity.x * d;
		position.y += velocity.y * d;
		position.z += velocity.z * d;
		rotation.x += rotationVelocity.x * d;
		rotation.y += rotationVelocity.y * d;
		rotation.z += rotationVelocity.z * d;

		if(affectedByGravity && position.y <= 0 && velocity.y <= 0) {
			position.y = 0;
			velocity.y = 0;
			inAir = false;
		}

		// Step through the atlas cells, one every frame time, back to the first after the last.
		if(model != null && model.getTexture().getTextureIndexAnimationFrameTime() > 0) {
			int rows = model.getTexture().getNumberOfRows();
			textureIndexTime += d;
			while(textureIndexTime >= model.getTexture().getTextureIndexAnimationFrameTime()) {
				textureIndexTime -= model.getTexture().getTextureIndexAnimationFrameTime();
				textureIndex = (textureIndex + 1) % (rows * rows);
			}
		}
	}

	/**
	 * Left edge of the texture index's atlas cell as a fraction of the texture width. Example: index
	 * 5 with 4 rows is column 1, so 0.25.
	 */
	public float getTextureOffestX() {
		if(model == null) return 0;
		int rows = model.getTexture().getNumberOfRows();
		int column = textureIndex % rows;
		return (float) column / (float) rows;
	}

	/**
	 * Top edge of the texture index's atlas cell. Example: index 5 with 4 rows is row 1, so 0.25.
	 */
	public float getTextureOffestY() {
		if(model == null) return 0;
		int rows = model.getTexture().getNumberOfRows();
		int row = textureIndex / rows;
		return (float) row / (float) rows;
	}

	public void addHitbox(Hitbox h) {
		hitbox.add(h);
	}

	public List<Hitbox> getHitbox() {
		return hitbox;
	}

	public Model getModel() {
		return model;
	}

	public Vector3f getPosition() {
		return position;
	}

	public void setPosition(Vector3f position) {
		this.position = position;
	}

	public Vector3f getRotation() {
		return rotation;
	}

	public void setRotation(Vector3f rotation) {
		this.rotation = rotation;
	}

	public Vector3f getScale() {
		return scale;
	}

	public Vector3f getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector3f velocity) {
		this.velocity = velocity;
	}

	public void setRotationVelocity(Vector3f rotationVelocity) {
		this.rotationVelocity = rotationVelocity;
	}

	public void setTextureIndex(int textureIndex) {
		this.textureIndex = textureIndex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRendered() {
		return rendered;
	}

	public boolean isInAir() {
		return inAir;
	}

	public void setInAir(boolean inAir) {
		this.inAir = inAir;
	}

	public Vector3f getColor() {
		return color;
	}

	public boolean isAffectedByGravity() {
		return affectedByGravity;
	}
}
