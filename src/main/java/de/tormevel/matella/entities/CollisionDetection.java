package de.tormevel.matella.entities;

import de.tormevel.matella.toolbox.Maths;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

/**
 * Collision tests between entity hitboxes made of spheres and oriented boxes.
 */
public class CollisionDetection {
	
	/**
	 * Tests each unordered pair once, since j starts after i.
	 */
	public static List<EntityCollision> getCollisions(List<Entity> e) {
		List<EntityCollision> res = new ArrayList<EntityCollision>();
		
		// For every entity
		for(int i = 0; i < e.size(); i++) {
			Entity e1 = e.get(i);
			// For every following entity
			for(int j = i + 1; j < e.size(); j++) {
				Entity e2 = e.get(j);
				// If the distance between entity centers is greater than the distances of the
				// most distant hitbox components, don't check
				float maxDistance = Vector3f.sub(e2.getPosition(), e1.getPosition(), null).length() -
						e1.getModel().getRawModel().getFurthestPoint() - e2.getModel().getRawModel().getFurthestPoint();
				// The furthest points act as bounding radii, and a positive value means the
				// bounding spheres are apart. Example: centers 10 apart with radii 3 and 4 gives
				// 3, so the pair is skipped.
				if(maxDistance > 0) continue;
				// For every hitbox component of entity 1
				hitboxes: for(int k = 0; k < e1.getHitbox().size(); k++) {
					Hitbox h1 = e1.getHitbox().get(k);
					// Compare with every hitbox component of entity 2
					for(int l = 0; l < e2.getHitbox().size(); l++) {
						Hitbox h2 = e2.getHitbox().get(l);
						if(getCollision(h1, h2, e1, e2)) {
							res.add(new EntityCollision(e1, e2));
							// Leaves both hitbox loops, so each colliding pair is added once.
							break hitboxes;
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Dispatches on the hitbox types. Any other combination counts as no collision.
	 */
	public static boolean getCollision(Hitbox h1, Hitbox h2, Entity e1, Entity e2) {
		if(h1 instanceof CollisionSphere && h2 instanceof CollisionSphere) {
			return getCollision((CollisionSphere) h1, (CollisionSphere) h2, e1, e2);
		}
		else if(h1 instanceof CollisionSphere && h2 instanceof OBB) {
			return getCollision((CollisionSphere) h1, (OBB) h2, e1, e2);
		}
		else if(h1 instanceof OBB && h2 instanceof CollisionSphere) {
			return getCollision((CollisionSphere) h2, (OBB) h1, e2, e1); // Flipped 1 and 2 so you don't need
																		// another function for reverse OBB-Sphere intersection
		}
		else if(h1 instanceof OBB && h2 instanceof OBB) {
			return getCollision((OBB) h1, (OBB) h2, e1, e2);
		}
		else {
			return false;
		}
	}
	
	/**
	 * Each radius is the sphere scale times the entity's x scale only. The comparison is strict:
	 * centers 3 apart with radii 1.5 and 1.5 do not collide.
	 */
	public static boolean getCollision(CollisionSphere s1, CollisionSphere s2, Entity e1, Entity e2) {
		// Calculate the world position of each sphere's center
		Vector4f p1_4 = Matrix4f.transform(Maths.createTransformationMatrix(e1.getPosition(), e1.getRotation(), e1.getScale()), new Vector4f(s1.getPosition().x, s1.getPosition().y, s1.getPosition().z, 1), null);
		// With w = 1 the translation applies, and keeping only xyz holds because these transforms
		// leave w at 1.
		Vector3f p1 = new Vector3f(p1_4.x, p1_4.y, p1_4.z);
		Vector4f p2_4 = Matrix4f.transform(Maths.createTransformationMatrix(e2.getPosition(), e2.getRotation(), e2.getScale()), new Vector4f(s2.getPosition().x, s2.getPosition().y, s2.getPosition().z, 1), null);
		Vector3f p2 = new Vector3f(p2_4.x, p2_4.y, p2_4.z);
		
		// Check if the distance between these points is smaller
		// than the sum of their two collision radii
		if(Vector3f.sub(p2, p1, null).length() < (s1.getScale() * e1.getScale().x) + (s2.getScale() * e2.getScale().x)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean getCollision (CollisionSphere s, OBB b, Entity e1, Entity e2) {
		// Calculate the world position of the sphere's center
		Vector4f ps4 = Matrix4f.transform(Maths.createTransformationMatrix(e1.getPosition(), e1.getRotation(), e1.getScale()), new Vector4f(s.getPosition().x, s.getPosition().y, s.getPosition().z, 1), null);
		Vector3f psWorld = to3f(ps4);
		
		// The entity matrix times the box matrix maps the ±1 cube, as in the box/box test
		Matrix4f boxTransform = Matrix4f.mul(Maths.createTransformationMatrix(e2.getPosition(), e2.getRotation(), e2.getScale()),
				Maths.createTransformationMatrix(b.getPosition(), b.getRotation(), b.getScale()), null);
		// The inverse brings the sphere center into the box's own space, where the box is the
		// axis-aligned ±1 cube.
		Matrix4f boxModelMatrixInvert = Matrix4f.invert(boxTransform, null);
		
		// Transform the sphere's center to box space
		ps4 = Matrix4f.transform(boxModelMatrixInvert, ps4, null);
		
		// Clip the box space center to the cube. Clamping gives the box point nearest to the
		// center, which goes back to world space. Example: a center at x = 3 clamps to 1.
		Vector3f psClipped = new Vector3f(Math.max(-1, Math.min(ps4.x, 1)), Math.max(-1, Math.min(ps4.y, 1)), Math.max(-1, Math.min(ps4.z, 1)));
		Vector3f nearest = to3f(Matrix4f.transform(boxTransform, new Vector4f(psClipped.x, psClipped.y, psClipped.z, 1), null));
		
		// Get the distance between the center and its clipped point and check if it's shorter than the collision radius
		float dist = Vector3f.sub(psWorld, nearest, null).length();
		// The comparison is strict, so a sphere exactly touching the box is not a hit.
		if(dist < s.getScale() * e1.getScale().x)
			return true;
		
		return false;
	}
	
	public static boolean getCollision(OBB b1, OBB b2, Entity e1, Entity e2) {
		// The entity matrix times the box matrix maps the ±1 cube. The box scale is therefore the
		// half extent: scale 1 spans from -1 to 1.
		Matrix4f b1Transform = Matrix4f.mul(Maths.createTransformationMatrix(e1.getPosition(), e1.getRotation(), e1.getScale()),
				Maths.createTransformationMatrix(b1.getPosition(), b1.getRotation(), b1.getScale()), null);
		Matrix4f b2Transform = Matrix4f.mul(Maths.createTransformationMatrix(e2.getPosition(), e2.getRotation(), e2.getScale()),
				Maths.createTransformationMatrix(b2.getPosition(), b2.getRotation(), b2.getScale()), null);
		
		// Separating-axis test on 3 face normals per box plus the 9 cross products of their edge
		// directions.
		Vector3f[] testingAxis = new Vector3f[15];
		
		// b1 face normals
		testingAxis[0] = to3f(Matrix4f.transform(b1Transform, new Vector4f(1, 0, 0, 0), null)).normalise(null);
		// With w = 0 the translation is ignored, so only rotation and scale shape the axis.
		testingAxis[1] = to3f(Matrix4f.transform(b1Transform, new Vector4f(0, 1, 0, 0), null)).normalise(null);
		testingAxis[2] = to3f(Matrix4f.transform(b1Transform, new Vector4f(0, 0, 1, 0), null)).normalise(null);
		
		
		// b2 face normals
		testingAxis[3] = to3f(Matrix4f.transform(b2Transform, new Vector4f(1, 0, 0, 0), null)).normalise(null);
		testingAxis[4] = to3f(Matrix4f.transform(b2Transform, new Vector4f(0, 1, 0, 0), null)).normalise(null);
		testingAxis[5] = to3f(Matrix4f.transform(b2Transform, new Vector4f(0, 0, 1, 0), null)).normalise(null);
		
		// cross products
		testingAxis[6] = Vector3f.cross(testingAxis[0], testingAxis[3], null).normalise(null);
		testingAxis[7] = Vector3f.cross(testingAxis[0], testingAxis[4], null).normalise(null);
		testingAxis[8] = Vector3f.cross(testingAxis[0], testingAxis[5], null).normalise(null);
		testingAxis[9] = Vector3f.cross(testingAxis[1], testingAxis[3], null).normalise(null);
		testingAxis[10] = Vector3f.cross(testingAxis[1], testingAxis[4], null).normalise(null);
		testingAxis[11] = Vector3f.cross(testingAxis[1], testingAxis[5], null).normalise(null);
		testingAxis[12] = Vector3f.cross(testingAxis[2], testingAxis[3], null).normalise(null);
		testingAxis[13] = Vector3f.cross(testingAxis[2], testingAxis[4], null).normalise(null);
		testingAxis[14] = Vector3f.cross(testingAxis[2], testingAxis[5], null).normalise(null);
		
		// Calculate the points for the box
		Vector3f[] b1Points = createBoxPoints(b1Transform);
		Vector3f[] b2Points = createBoxPoints(b2Transform);
		
		// Any axis on which the projections do not overlap separates the boxes, so the test
		// returns at once.
		for(Vector3f axis : testingAxis) {
			if(!overlaps(axis, b1Points, b2Points)) return false;
		}
		
		return true;
	}
	
	/**
	 * The axis is normalised again so projections on every axis are in the same units.
	 */
	public static boolean overlaps(Vector3f axis, Vector3f[] p1, Vector3f[] p2) {
		// Normalize the axis
		axis = axis.normalise(null);
		
		// Project all points on the axis and get the smallest and biggest value for each
		float p1Min = Float.MAX_VALUE;
		float p1Max = -Float.MAX_VALUE;
		float p2Min = Float.MAX_VALUE;
		float p2Max = -Float.MAX_VALUE;
		
		// Loop through the two box's points
		for(Vector3f p : p1) {
			// The plain dot product of p and the axis.
			float k = Vector3f.dot(p, axis);
			if(k < p1Min)
				p1Min = k;
			if(k > p1Max)
				p1Max = k;
		}
		
		for(Vector3f p : p2) {
			float k = Vector3f.dot(p, axis);
			if(k < p2Min)
				p2Min = k;
			if(k > p2Max)
				p2Max = k;
		}
		
		return overlaps(p1Min, p1Max, p2Min, p2Max);
	}
	
	/**
	 * Each branch takes the smallest of the four values and asks whether the other interval starts
	 * strictly before the first one ends. Example: [0,2] and [1,3] overlap, but [0,2] and [2,3] do
	 * not.
	 */
	public static boolean overlaps(float p1Min, float p1Max, float p2Min, float p2Max) {
		if ((p1Min <= p1Max) && (p1Min <= p2Min) && (p1Min <= p2Max)) {
			if ((p2Min < p1Max) || (p2Max < p1Max)) {
				return true;
			}
		}
		else if ((p1Max <= p1Min) && (p1Max <= p2Min) && (p1Max <= p2Max)) {
			if ((p2Min < p1Min) || (p2Max < p1Min)) {
				return true;
			}
		}
		else if ((p2Min <= p1Max) && (p2Min <= p1Min) && (p2Min <= p2Max)) {
			if ((p1Min < p2Max) || (p1Max < p2Max)) {
				return true;
			}
		}
		else if ((p2Max <= p1Max) && (p2Max <= p1Min) && (p2Max <= p2Min)) {
			if ((p1Min < p2Min) || (p1Max < p2Min)) {
				return true;
			}
		}
		
		return false;
	}
	
	public static Vector3f[] createBoxPoints(Matrix4f transformationMatrix) {
		Vector3f[] p = new Vector3f[8];
		// These are the eight corners of the ±1 cube with w = 1, so the translation applies.
		p[0] = to3f(Matrix4f.transform(transformationMatrix, new Vector4f(1, 1, 1, 1), null));
		p[1] = to3f(Matrix4f.transform(transformationMatrix, new Vector4f(1, 1, -1, 1), null));
		p[2] = to3f(Matrix4f.transform(transformationMatrix, new Vector4f(1, -1, 1, 1), null));
		p[3] = to3f(Matrix4f.transform(transformationMatrix, new Vector4f(1, -1, -1, 1), null));
		p[4] = to3f(Matrix4f.transform(transformationMatrix, new Vector4f(-1, 1, 1, 1), null));
		p[5] = to3f(Matrix4f.transform(transformationMatrix, new Vector4f(-1, 1, -1, 1), null));
		p[6] = to3f(Matrix4f.transform(transformationMatrix, new Vector4f(-1, -1, 1, 1), null));
		p[7] = to3f(Matrix4f.transform(transformationMatrix, new Vector4f(-1, -1, -1, 1), null));
		return p;
	}
	
	public static Vector3f to3f(Vector4f v) {
		return new Vector3f(v.x, v.y, v.z);
	}
	
	public static void main(String[] args) {
		// Two unit-scale boxes whose centers are 2.1 apart on y. With half extent 1 each, they
		// leave a 0.1 gap.
		Entity e1 = new Entity(null, new Vector3f(10, 0, 0), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), false);
		e1.addHitbox(new OBB(new Vector3f(0, 0, 0), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1)));
		Entity e2 = new Entity(null, new Vector3f(10, 2.1f, 0), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1), false);
		e2.addHitbox(new OBB(new Vector3f(0, 0, 0), new Vector3f(0, 0, 0), new Vector3f(1, 1, 1)));
		
		System.out.println(getCollision((OBB) e1.getHitbox().get(0), (OBB) e2.getHitbox().get(0), e1, e2));
	}

}
