/*
 * An immutable screen rectangle with a hit test for pointer coordinates.
 */
package com.allavel.client.core.hud;

/** A screen rectangle; half-open, so the right and bottom edges fall outside. */
public record Rect(int x, int y, int w, int h) {
    public boolean contains(double px, double py) {
        // With x 10 and w 5, the point 14.9 is inside and 15 is not.
        return px >= x && px < x + w && py >= y && py < y + h;
    }
}
