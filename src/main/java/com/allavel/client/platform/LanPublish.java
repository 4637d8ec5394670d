package com.allavel.client.platform;

import net.minecraft.class_1132;
import net.minecraft.class_1934;

/**
 * Opening an integrated server to LAN. Unpublishing is not supported here.
 */
final class LanPublish {

    static final boolean GAME_MODE = true;

    private LanPublish() {}

    static boolean unpublishSupported() {
        return false;
    }

    /** True when the server was opened to LAN. */
    static boolean publish(class_1132 server, class_1934 mode, boolean cheats, int port) {
        // Returns the server's own result for the open-to-LAN request.
        return server.method_3763(mode, cheats, port);
    }

    static boolean unpublish(class_1132 server) {
        // Always false, matching unpublishSupported.
        return false;
    }
}
