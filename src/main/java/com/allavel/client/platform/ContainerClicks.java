package com.allavel.client.platform;

import net.minecraft.class_1713;
import net.minecraft.class_310;

/**
 * Sends container slot interactions straight to the client interaction
 * manager.
 */
final class ContainerClicks {

    private ContainerClicks() {}

    static void quickMove(int containerId, int slot) {
        class_310 mc = class_310.method_1551();
        // Does nothing while either the interaction manager or the player is null.
        if (mc.field_1761 != null && mc.field_1724 != null) {
            // Button 0 is sent with the quick-move action type.
            mc.field_1761.method_2906(containerId, slot, 0,
                    class_1713.field_7794, mc.field_1724);
        }
    }

    // Sends a pickup click on a container slot with the given mouse button.
    static void pickup(int containerId, int slot, int mouse) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1761 != null && mc.field_1724 != null) {
            mc.field_1761.method_2906(containerId, slot, mouse,
                    class_1713.field_7790, mc.field_1724);
        }
    }
}
