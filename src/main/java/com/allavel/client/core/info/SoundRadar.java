/*
 * Keeps a list of heard sounds and turns them into indicators relative to the camera. add replaces
 * a nearby entry of the same kind and label with a fresh one at the end, so the list stays in
 * order of last hearing. indicators both reads and prunes: expired entries leave the list only
 * while it walks them. classify looks at the subtitle key first and the source category second.
 */
package com.allavel.client.core.info;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Recently heard sounds, turned into screen bearings from the camera. A sound fades out over
 * {@link #LIFETIME_MS}; the same sound heard again close by refreshes its entry.
 */
public final class SoundRadar {
    static final long LIFETIME_MS = 3000L;
    /** Sounds with the same label closer than this (blocks) are one entry. */
    private static final double MERGE = 2.0;

    public enum Kind {
        HOSTILE, EXPLOSION, PLAYER, FOOTSTEPS, OTHER;

        /** The translation key suffix, {@code sound.<id>}. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * The kinds kept when dangerOnly is set.
         */
        boolean danger() {
            return this == HOSTILE || this == EXPLOSION;
        }
    }

    /** One sound as drawn: {@code angle} in degrees clockwise from straight ahead (screen up). */
    public static final class Indicator {
        public final Kind kind;
        public final String label;
        public final double distance;
        /** 1 when just heard, down to 0 at the end of its lifetime. */
        public final double alpha;
        public final double angle;
        /** Blocks above the camera, negative below. */
        public final double above;

        Indicator(Kind kind, String label, double distance, double alpha, double angle, double above) {
            this.kind = kind;
            this.label = label;
            this.distance = distance;
            this.alpha = alpha;
            this.angle = angle;
            this.above = above;
        }
    }

    private static final class Heard {
        final double x, y, z;
        final String label;
        final Kind kind;
        long at;

        Heard(double x, double y, double z, String label, Kind kind, long at) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.label = label;
            this.kind = kind;
            this.at = at;
        }
    }

    private final List<Heard> heard = new ArrayList<>();

    /**
     * The kind from the sound category's enum name and the subtitle's translation key (may be
     * null). Never null.
     */
    public static Kind classify(String sourceName, String subtitleKey) {
        // A null key is treated as empty, so the contains checks need no null test.
        String key = subtitleKey == null ? "" : subtitleKey;
        // The key checks come first, so an explosion or footsteps subtitle wins over the HOSTILE
        // or PLAYERS category.
        if (key.contains("explode") || key.contains("primed")) return Kind.EXPLOSION;
        if (key.contains("footsteps")) return Kind.FOOTSTEPS;
        if ("HOSTILE".equals(sourceName)) return Kind.HOSTILE;
        if ("PLAYERS".equals(sourceName)) return Kind.PLAYER;
        return Kind.OTHER;
    }

    public void clear() {
        heard.clear();
    }

    public void add(double x, double y, double z, String label, Kind kind, long now) {
        for (Heard h : heard) {
            if (h.kind == kind && h.label.equals(label)
                    && (h.x - x) * (h.x - x) + (h.y - y) * (h.y - y) + (h.z - z) * (h.z - z) < MERGE * MERGE) {
                // Removing inside the for-each is followed at once by break, so the iterator is
                // never used after the list changes.
                heard.remove(h);
                break;
            }
        }
        // Always appended, so a refreshed sound moves to the end and counts as the newest.
        heard.add(new Heard(x, y, z, label, kind, now));
    }

    /**
     * The live sounds within {@code range} of the camera, oldest first; {@code yaw} is the
     * camera's (0 faces +z, 90 faces -x). With {@code dangerOnly}, only hostile mobs and
     * explosions.
     */
    public List<Indicator> indicators(double camX, double camY, double camZ, double yaw, long now,
                                      double range, boolean dangerOnly) {
        List<Indicator> out = new ArrayList<>();
        for (Iterator<Heard> it = heard.iterator(); it.hasNext(); ) {
            Heard h = it.next();
            long age = now - h.at;
            if (age >= LIFETIME_MS) {
                // Removal goes through the iterator, since the list is being walked.
                it.remove();
                continue;
            }
            double dx = h.x - camX, dy = h.y - camY, dz = h.z - camZ;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A sound out of range or filtered out stays in the list and may show on a later call.
            if (distance > range || dangerOnly && !h.kind.danger()) continue;
            // The yaw that would face the sound, less the camera's, in (-180, 180].
            double angle = Math.toDegrees(Math.atan2(-dx, dz)) - yaw;
            // Wraps into (-180, 180]: 270 becomes -90, 180 stays 180, and -180 becomes 180.
            angle = angle - 360 * Math.ceil((angle - 180) / 360);
            // Alpha falls linearly, so 1500 ms into the 3000 ms lifetime gives 0.5. Math.max keeps
            // an entry timestamped after now at 1 instead of above it.
            out.add(new Indicator(h.kind, h.label, distance, 1 - (double) Math.max(0, age) / LIFETIME_MS,
                    angle, dy));
        }
        return out;
    }
}
