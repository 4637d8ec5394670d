package com.allavel.client.core.hud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * Where one HUD widget sits and how large it draws.
 *
 * <p>Position is stored as {@link Anchor} plus a signed offset from that
 * anchor, never as raw screen x/y, so a widget stays pinned to the same
 * visual corner when the screen size changes. Converting
 * offset+anchor+scale to an actual on-screen rectangle is the rendering
 * layer's job.</p>
 *
 * <p>Equality is structural, and the JSON form is explicit rather than
 * reflective so the config file is stable and readable.</p>
 */
public final class HudPlacement {

    public static final double MIN_SCALE = 0.5;
    public static final double MAX_SCALE = 3.0;

    private Anchor anchor;

    /** Offset from the anchor point. */
    private double offsetX;
    private double offsetY;

    /** Size multiplier; clamped to the range above. */
    private double scale;

    public HudPlacement(final Anchor anchor, final double offsetX, final double offsetY, final double scale) {
        this.anchor = Objects.requireNonNull(anchor, "anchor");
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = clampScale(scale);
    }

    /**
     * Clamps a requested scale into the legal range, rounding to two decimal
     * places first, so out-of-range values resolve to exactly
     * {@link #MIN_SCALE}/{@link #MAX_SCALE}.
     * NaN folds to 1.0 rather than poisoning the config.
     */
    public static double clampScale(final double requested) {
        if (Double.isNaN(requested)) {
            return 1.0;
        }
        // For example, 1.234 becomes 1.23, 3.456 rounds to 3.46 then clamps to 3.0, and 0.004
        // rounds to 0.0 then clamps to 0.5. Infinities round to the long limits and clamp to the
        // nearest bound.
        final double rounded = Math.round(requested * 100.0) / 100.0;
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, rounded));
    }

    public Anchor anchor() {
        return anchor;
    }

    public double offsetX() {
        return offsetX;
    }

    public double offsetY() {
        return offsetY;
    }

    public double scale() {
        return scale;
    }

    public void setScale(final double scale) {
        this.scale = clampScale(scale);
    }

    /** Copies another placement into this one in place. */
    public void copyFrom(final HudPlacement other) {
        // Fields are copied as they are, with no re-clamp, because the other placement's scale
        // already passed clampScale.
        this.anchor = other.anchor;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.scale = other.scale;
    }

    public HudPlacement copy() {
        return new HudPlacement(this.anchor, this.offsetX, this.offsetY, this.scale);
    }

    public JsonObject write() {
        final JsonObject out = new JsonObject();
        out.addProperty("anchor", this.anchor.name());
        // Offsets are rounded only on write and kept at full precision in memory. A placement read
        // back may therefore differ from the one written and not be equal to it.
        out.addProperty("x", round2(this.offsetX));
        out.addProperty("y", round2(this.offsetY));
        // Not rounded here because clampScale already rounded it to two places.
        out.addProperty("scale", this.scale);
        return out;
    }

    private static double round2(final double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    /**
     * Reads a placement previously written by {@link #write()}, or null when the
     * element is missing or malformed.
     */
    public static HudPlacement read(final JsonElement element) {
        try {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            final JsonObject o = element.getAsJsonObject();
            // A missing key gives a null element and an unknown name makes valueOf throw. Both end
            // in the catch below as null.
            final Anchor anchor = Anchor.valueOf(o.get("anchor").getAsString());
            final double x = o.get("x").getAsDouble();
            final double y = o.get("y").getAsDouble();
            // An out-of-range scale is not rejected; the constructor clamps it.
            final double scale = o.get("scale").getAsDouble();
            // A non-finite offset or scale would poison the rendered
            // rectangle; refuse it here.
            return !Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(scale)
                    ? null : new HudPlacement(anchor, x, y, scale);
        } catch (final RuntimeException malformed) {
            return null;
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument fails the instanceof test and returns false.
        if (!(obj instanceof final HudPlacement other)) {
            return false;
        }
        return this.anchor == other.anchor
                && this.offsetX == other.offsetX
                && this.offsetY == other.offsetY
                && this.scale == other.scale;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same offset.
        return Objects.hash(this.anchor, this.offsetX + 0.0, this.offsetY + 0.0, this.scale);
    }

    @Override
    public String toString() {
        return "HudPlacement[" + this.anchor + " " + this.offsetX + "," + this.offsetY
                + " x" + this.scale + "]";
    }
}
