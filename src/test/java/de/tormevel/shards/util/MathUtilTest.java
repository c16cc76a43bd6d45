/*
 * Checks MathUtil.pointInTriangle against a right triangle with legs of 4 along both axes, for
 * points inside, on an edge and outside, and with the winding order reversed.
 */
package de.tormevel.shards.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class MathUtilTest {

    @Test
    void aPointIsInsideOnlyWithinTheEdgesOfAClockwiseTriangle() {
        // Going a, b, c climbs the y axis and then comes down to the x axis, which is clockwise
        // with y pointing up.
        Vector2f a = new Vector2f(0, 0), b = new Vector2f(0, 4), c = new Vector2f(4, 0);
        assertTrue(MathUtil.pointInTriangle(a, b, c, 1, 1));
        assertTrue(MathUtil.pointInTriangle(a, b, c, 2, 0), "on an edge");
        // Here x + y = 6, beyond the edge from b to c, where x + y = 4.
        assertFalse(MathUtil.pointInTriangle(a, b, c, 3, 3));
        assertFalse(MathUtil.pointInTriangle(a, b, c, -1, 1));
        // The other winding order has every point outside.
        assertFalse(MathUtil.pointInTriangle(a, c, b, 1, 1));
    }
}
