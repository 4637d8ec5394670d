/*
 * A Double setting whose accept snaps a requested value to the step grid that starts at min and
 * then clamps it into [min, max]; intValue and floatValue convert it for callers.
 */
package com.allavel.client.core.config;

/** A number within [min, max], snapped to whole steps from min. */
public final class NumberSetting extends Setting<Double> {
    private final double min;
    private final double max;
    private final double step;
    /** Shown after the value by the slider: "px", "%", "m", ... */
    private final String unit;

    public NumberSetting(String key, double def, double min, double max, double step, String unit) {
        super(key, def);
        this.min = min;
        this.max = max;
        this.step = step;
        this.unit = unit;
    }

    public NumberSetting(String key, double def, double min, double max, double step) {
        this(key, def, min, max, step, "");
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    public String unit() {
        return unit;
    }

    public int intValue() {
        // Math.round rounds a half up, so 2.5 becomes 3.
        return (int) Math.round(get());
    }

    public float floatValue() {
        return get().floatValue();
    }

    @Override
    protected Double accept(Double value) {
        if (value.isNaN()) return null;
        // With min 0 and step 0.5, a request of 1.3 gives round(2.6) = 3 steps, so 1.5; a step of
        // 0 or less skips snapping. NaN is refused, so the value stays as it was.
        double v = step > 0 ? min + Math.round((value - min) / step) * step : value;
        // Clamping after snapping caps a value that snaps past the range: with min 0, max 10 and
        // step 3, a request of 11 snaps to 12 and ends at 10.
        return Math.max(min, Math.min(max, v));
    }
}
