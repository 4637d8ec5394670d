/*
 * Holds one camera's position, the sines and cosines of its yaw and pitch, and a projection
 * matrix, all fixed at creation. `project` and `projectSegment` both go through `clip`, which
 * moves a point into camera space and multiplies it by the matrix. They then go through `screen`,
 * which divides by w and scales to the GUI size. `projectSegment` first cuts a segment that
 * crosses the near depth, so only its front part is drawn.
 */
package com.allavel.client.core.map;

import org.joml.Matrix4f;

/**
 * Projects world positions to GUI pixels through the camera: the camera's yaw and pitch turn the
 * world, then the projection matrix (16 floats, JOML's column-major order) maps it to clip
 * space. Points closer than {@link #NEAR} in front of the camera, or behind it, do not project.
 */
public final class ViewProjection {

    /** Nearest depth, in blocks, that projects. */
    static final double NEAR = 0.05;

    public final double screenW;
    public final double screenH;
    /**
     * Column-major: the entry at row r, column c is `m[4 * c + r]`. The caller's array is kept as
     * passed.
     */
    private final float[] m;
    private final double x;
    private final double y;
    private final double z;
    private final double sinYaw;
    private final double cosYaw;
    private final double sinPitch;
    private final double cosPitch;

    private ViewProjection(float[] m, double x, double y, double z, double yaw, double pitch,
            double screenW, double screenH) {
        this.m = m;
        this.x = x;
        this.y = y;
        this.z = z;
        // The game turns the world by the pitch about x after yaw + 180 about y.
        double a = Math.toRadians(yaw + 180.0);
        double b = Math.toRadians(pitch);
        sinYaw = Math.sin(a);
        cosYaw = Math.cos(a);
        sinPitch = Math.sin(b);
        cosPitch = Math.cos(b);
        this.screenW = screenW;
        this.screenH = screenH;
    }

    /** The game's perspective matrix for a vertical field of view, column-major. */
    public static float[] perspective(double fovDeg, double aspect, double near, double far) {
        return new Matrix4f().perspective((float) Math.toRadians(fovDeg), (float) aspect, (float) near,
                (float) far).get(new float[16]);
    }

    /** A camera at {@code x, y, z} turned by yaw and pitch in degrees, on a GUI-sized screen. */
    public static ViewProjection ofCamera(float[] projection, double x, double y, double z, double yaw,
            double pitch, double screenW, double screenH) {
        return new ViewProjection(projection, x, y, z, yaw, pitch, screenW, screenH);
    }

    /** {@code {sx, sy}} in GUI pixels, or null when the point is not in front of the camera. */
    public double[] project(double px, double py, double pz) {
        double[] c = clip(px, py, pz);
        // w is tested before any division, so a point behind the camera is never mirrored onto the
        // screen.
        return c[3] < NEAR ? null : screen(c);
    }

    /**
     * {@code {sx0, sy0, sx1, sy1}} of a segment cut at the near depth, or null when all of it is
     * behind that depth.
     */
    public double[] projectSegment(double x0, double y0, double z0, double x1, double y1, double z1) {
        double[] a = clip(x0, y0, z0);
        double[] b = clip(x1, y1, z1);
        if (a[3] < NEAR && b[3] < NEAR) return null;
        // Only the end behind the near depth moves, sliding along the segment toward the end in
        // front.
        if (a[3] < NEAR) a = cut(a, b);
        else if (b[3] < NEAR) b = cut(b, a);
        double[] p = screen(a);
        double[] q = screen(b);
        return new double[] {p[0], p[1], q[0], q[1]};
    }

    /** Whether a GUI point lies on the screen widened by {@code margin} on every side. */
    public boolean onScreen(double sx, double sy, double margin) {
        // Bounds are inclusive, so a margin of 8 accepts sx from -8 to screenW + 8.
        return sx >= -margin && sx <= screenW + margin && sy >= -margin && sy <= screenH + margin;
    }

    /** Clip-space {@code {x, y, z, w}} of a world point; w is its depth in front of the camera. */
    private double[] clip(double px, double py, double pz) {
        double dx = px - x;
        double dy = py - y;
        double dz = pz - z;
        // Yaw turns the offset about the vertical axis, then pitch tilts the result. vx, vy and vz
        // are camera-space coordinates.
        double vx = dx * cosYaw + dz * sinYaw;
        double tz = -dx * sinYaw + dz * cosYaw;
        double vy = dy * cosPitch - tz * sinPitch;
        double vz = dy * sinPitch + tz * cosPitch;
        double[] out = new double[4];
        for (int r = 0; r < 4; r++) {
            // Row r of the matrix times `(vx, vy, vz, 1)`. Entries 12 to 15 are the translation
            // column.
            out[r] = m[r] * vx + m[4 + r] * vy + m[8 + r] * vz + m[12 + r];
        }
        return out;
    }

    /** The point where the segment from behind point {@code a} to {@code b} reaches the near depth. */
    private static double[] cut(double[] a, double[] b) {
        // b is in front and a is not, so the denominator is positive. With a.w at -0.95 and b.w at
        // 1.05, t is 0.5 and the new point's w is exactly NEAR.
        double t = (NEAR - a[3]) / (b[3] - a[3]);
        double[] out = new double[4];
        for (int i = 0; i < 4; i++) {
            out[i] = a[i] + (b[i] - a[i]) * t;
        }
        return out;
    }

    private double[] screen(double[] c) {
        // Divides by w and maps -1..1 to 0..size, flipping y so positive is the top. For example,
        // x/w of 0 gives screenW/2 and y/w of 1 gives 0.
        return new double[] {(c[0] / c[3] + 1.0) * 0.5 * screenW, (1.0 - c[1] / c[3]) * 0.5 * screenH};
    }
}
