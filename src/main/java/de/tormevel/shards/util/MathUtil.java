package de.tormevel.shards.util;

import org.lwjgl.util.vector.Vector2f;

public class MathUtil {

    //point in triangle; true only if the point is on the non-negative side of all three edges,
    //so the winding order of the points matters
    public static boolean pointInTriangle(Vector2f p1, Vector2f p2, Vector2f p3, float x, float y) {
        boolean side1 = side(p1.x, p1.y, p2.x, p2.y, x, y) >= 0;
        boolean side2 = side(p2.x, p2.y, p3.x, p3.y, x, y) >= 0;
        boolean side3 = side(p3.x, p3.y, p1.x, p1.y, x, y) >= 0;
        // Points on an edge count as inside.
        if (side1 && side2 && side3) {
            return true;
        }
        return false;
    }

    public static float side(float x1, float y1, float x2, float y2, float x, float y) {
        // Cross-product sign: edge (0,0)->(1,0) with point (0,1) gives -1, and 0 on the line.
        return (y2 - y1) * (x - x1) + (-x2 + x1) * (y - y1);
    }
}
