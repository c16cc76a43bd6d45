/*
 * Moves a first-person player from keyboard and mouse input. Keys become horizontal steps along
 * the yaw, vertical flying or jumping, and mouse deltas become pitch and yaw. Each horizontal step
 * is tested against the active portals. If the step's segment crosses a portal mesh, the player
 * takes the portal's destination camera pose instead of the plain target. Position and rotation
 * vectors are changed in place through the Entity getters.
 */
package de.tormevel.matella.entities;

import de.tormevel.matella.models.Model;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.portals.PortalRenderer;
import de.tormevel.matella.renderEngine.Camera;
import de.tormevel.matella.toolbox.Maths;

import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.util.vector.Vector3f;

public class Player extends Entity {
	
	private float movementSpeed = 3.0f;
	private float shiftMultiplier = 3.0f;
	private float jumpPower = 8.0f;
	private float mouseSensitivity = 0.15f;
	
	private boolean clickToRotate = true;
	private boolean disableHeightControl = false;

	public Player(Model model, Vector3f position, Vector3f rotation, Vector3f scale, boolean affectedByGravity) {
		super(model, position, rotation, scale, affectedByGravity);
	}

	/**
	 * At yaw 0, dir 0 steps along x and dir 1 steps along z, and the yaw turns this direction.
	 * Example: yaw 0, dir 1 and distance -0.048 give an angle of 90°, so dz = -0.048 and dx = 0.
	 */
	public void move(float distance, float dir, List<Entity> entities, List<Portal> portals) {
		float dz = (float) (distance * Math.sin(Math.toRadians(-getRotation().y + 90 * dir)));
		float dx = (float) (distance * Math.cos(Math.toRadians(-getRotation().y + 90 * dir)));
		
		Vector3f startPosition = new Vector3f(getPosition());
		Vector3f targetPosition = new Vector3f(startPosition.x + dx, startPosition.y, startPosition.z + dz);
		Vector3f movement = Vector3f.sub(targetPosition, startPosition, null);
		
		boolean moveInvalid = false;
		
		if(portals != null) {
			for(Portal portal:portals) {
				if(!portal.isActive()) continue;
				
				Vector3f intersection = Maths.intersects(
						PortalRenderer.mesh.getTriangles(),
						Maths.createTransformationMatrix(portal.getPosition(), portal.getRotation(), portal.getScale()),
						startPosition, movement);
				// A hit only counts if it lies closer to the start than the full step, so a portal
				// further along the ray is ignored.
				if (intersection != null && Vector3f.sub(intersection, startPosition, null).length() < movement.length()) {	//intersection within this movement?
					getPosition().z = targetPosition.getZ();
					getPosition().x = targetPosition.getX();
					// The step is applied before a Camera is built from the player, so the
					// destination pose is computed from the position past the portal. The
					// destination camera's angles are then negated back into entity rotation.
					Camera newCam = portal.getDestinationCamera(new Camera(this));
					setPosition(newCam.getPosition());
					setRotation(new Vector3f(-newCam.getPitch(), -newCam.getYaw(), -newCam.getRoll()));
					// This flag keeps the plain step below from overwriting the teleported
					// position, and the break means only the first crossed portal in list order is
					// used.
					moveInvalid = true;
					break;
				}
			}
		}
		
		if(entities != null) {
			for(Entity entity:entities) {}
		}
		
		if(!moveInvalid) {
			getPosition().z = targetPosition.getZ();
			getPosition().x = targetPosition.getX();
		}
	}
	
	/**
	 * d scales the speed per call: speed 3 and d 0.016 give 0.048 per call, or 0.144 with left
	 * shift held. W and S share dir 1 with opposite signs, and A and D share dir 0.
	 */
	public void checkForInput(float d, List<Entity> entities, List<Portal> portals) {
		//movement
		if (Keyboard.isKeyDown(Keyboard.KEY_W)) move(-movementSpeed * d * (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) ? shiftMultiplier : 1), 1, entities, portals);
		if (Keyboard.isKeyDown(Keyboard.KEY_A)) move(-movementSpeed * d * (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) ? shiftMultiplier : 1), 0, entities, portals);
		if (Keyboard.isKeyDown(Keyboard.KEY_S)) move( movementSpeed * d * (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) ? shiftMultiplier : 1), 1, entities, portals);
		if (Keyboard.isKeyDown(Keyboard.KEY_D)) move( movementSpeed * d * (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) ? shiftMultiplier : 1), 0, entities, portals);
		
		// Free vertical movement only applies without gravity and with height control enabled. In
		// every other case, space starts a jump only when the player is grounded, and setting
		// inAir keeps jumpPower from being added again in the same jump.
		if(!isAffectedByGravity() && !disableHeightControl) {
			if (Keyboard.isKeyDown(Keyboard.KEY_SPACE)) getPosition().y += movementSpeed * d * (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) ? shiftMultiplier : 1);
			if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) getPosition().y -= movementSpeed * d * (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) ? shiftMultiplier : 1);
		}else if(Keyboard.isKeyDown(Keyboard.KEY_SPACE) && !isInAir()) {
			setInAir(true);
			getVelocity().y += jumpPower;
		}
		
		//rotation
		int dX = Mouse.getDX();
		// LWJGL reports mouse deltas since the last read, so they are read on every call and
		// dropped when not rotating; motion made with the button up is therefore never applied
		// later.
		int dY = Mouse.getDY();
		if(Mouse.isButtonDown(0) || !clickToRotate) {
			// Vertical mouse motion changes pitch (x), and horizontal motion changes yaw (y) with
			// a minus sign. At 0.15, a 10-pixel move turns 1.5 degrees.
			getRotation().x += dY * mouseSensitivity;
			getRotation().y -= dX * mouseSensitivity;
		}
	}
	
	/**
	 * With no entity or portal lists, movement skips the portal checks.
	 */
	public void checkForInput(float d) {
		checkForInput(d, null, null);
	}

	public float getMovementSpeed() {
		return movementSpeed;
	}

	public void setMovementSpeed(float movementSpeed) {
		this.movementSpeed = movementSpeed;
	}

	public float getShiftMultiplier() {
		return shiftMultiplier;
	}

	public void setShiftMultiplier(float shiftMultiplier) {
		this.shiftMultiplier = shiftMultiplier;
	}

	public float getJumpPower() {
		return jumpPower;
	}

	public void setJumpPower(float jumpPower) {
		this.jumpPower = jumpPower;
	}

	public float getMouseSensitivity() {
		return mouseSensitivity;
	}

	public void setMouseSensitivity(float mouseSensitivity) {
		this.mouseSensitivity = mouseSensitivity;
	}

	public boolean isClickToRotate() {
		return clickToRotate;
	}

	public void setClickToRotate(boolean clickToRotate) {
		this.clickToRotate = clickToRotate;
	}

	public boolean isDisableHeightControl() {
		return disableHeightControl;
	}

	public void setDisableHeightControl(boolean disableHeightControl) {
		this.disableHeightControl = disableHeightControl;
	}
	
}
