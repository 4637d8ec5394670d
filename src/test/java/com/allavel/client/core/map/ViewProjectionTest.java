/*
 * Tests ViewProjection, built from a perspective matrix and a camera's position, yaw, pitch and
 * GUI size. It maps world points to GUI pixels and returns null for points behind the camera. It
 * also clips segments at the near plane and tests on-screen positions with a margin.
 */
package com.allavel.client.core.map;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ViewProjectionTest {

    /**
     * 70 degree field of view, 16:9 aspect, near plane 0.05, far plane 1024.
     */
    private static final float[] PROJECTION = ViewProjection.perspective(70, 16.0 / 9.0, 0.05, 1024.0);

    /** A camera at (0, 64, 0) on a 320x180 GUI. */
    private static ViewProjection camera(double yaw, double pitch) {
        return ViewProjection.ofCamera(PROJECTION, 0, 64, 0, yaw, pitch, 320, 180);
    }

    @Test
    void projectsAheadToTheCentreAndBehindToNull() {
        ViewProjection south = camera(0, 0);
        // A point ten blocks straight ahead lands at the centre of the 320x180 GUI, (160, 90).
        assertArrayEquals(new double[] {160, 90}, south.project(0, 64, 10), 1e-6);
        assertNull(south.project(0, 64, -10));
        // Facing south, west (-x) is on the right and up is up.
        assertTrue(south.project(-3, 64, 10)[0] > 160);
        assertTrue(south.project(0, 67, 10)[1] < 90);
        // Yaw 90 faces west; pitch 45 looks down.
        assertArrayEquals(new double[] {160, 90}, camera(90, 45).project(-10, 54, 0), 1e-6);
    }

    @Test
    void segmentIsCutAtTheNearPlane() {
        ViewProjection south = camera(0, 0);
        assertNull(south.projectSegment(0, 64, -1, 0, 64, -5));
        // The segment runs from 10 ahead to 10 behind, so the far end is cut at the near plane.
        // The cut end stays centred in x and falls below the bottom edge, since the line is 4
        // below the eye.
        double[] seg = south.projectSegment(0, 60, 10, 0, 60, -10);
        assertArrayEquals(south.project(0, 60, 10), new double[] {seg[0], seg[1]}, 1e-6);
        assertEquals(160, seg[2], 1e-6);
        assertTrue(seg[3] > 180);
        assertTrue(south.onScreen(seg[0], seg[1], 0));
        // -4 lies past the left edge, but a margin of 8 lets it count as on screen.
        assertFalse(south.onScreen(-4, 90, 0));
        assertTrue(south.onScreen(-4, 90, 8));
    }
}
