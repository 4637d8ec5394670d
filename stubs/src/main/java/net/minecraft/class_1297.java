// Stand-in for the game: an entity.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public double x, y, z, eyeHeight, renderRange = 64;
    public float yaw, pitch;
    public class_2561 name = class_2561.method_43473();
    public UUID uuid = UUID.randomUUID();
    public boolean alive = true, spectator, invisible, sneaking, sprinting;
    public class_1297 vehicle;
    public class_1299<?> type;

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_2561 method_5477() { return name; }
    public UUID method_5667() { return uuid; }
    public boolean method_5805() { return alive; }
    public boolean method_7325() { return spectator; }
    /**
     * Ignores the viewer; the game shows invisible entities to spectators and to friendly
     * teammates.
     */
    public boolean method_5756(class_1657 viewer) { return invisible; }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Uses a fixed renderRange; the game scales 64 by box size and render distance.
     */
    public boolean method_5640(double distanceSq) { return distanceSq < renderRange * renderRange; }
    public class_2350 method_5735() { return class_2350.values()[Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)]; }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public class_1297 method_5668() { return vehicle == null ? this : vehicle.method_5668(); }
    public boolean method_5715() { return sneaking; }
    public boolean method_5624() { return sprinting; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_1299<?> method_5864() { return type; }
    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }
}
