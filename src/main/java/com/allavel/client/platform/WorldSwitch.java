package com.allavel.client.platform;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_424;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;

/**
 * How a world is left and a multiplayer server joined.
 */
final class WorldSwitch {

    private WorldSwitch() {}

    /**
     * Abandon whatever is loaded: disconnect a server, save-and-exit a local world.
     */
    static void leave(class_310 mc) {
        // Captured before the world is torn down, so the branch below sees the state from before
        // leaving.
        boolean local = mc.method_1542();
        if (mc.field_1687 != null) mc.field_1687.method_8525();
        if (local) {
            // A local world shows a saving screen while it closes. A server connection just
            // disconnects.
            mc.method_18096(new class_424(class_2561.method_43471("menu.savingLevel")));
        } else {
            mc.method_18099();
        }
    }

    /** Connect to a server, returning to {@code parent} on cancel. */
    static void connect(class_310 mc, class_437 parent, String ip, String name) {
        class_412.method_36877(parent, mc, class_639.method_2950(ip),
                new class_642(name, ip, false), false);
    }
}
