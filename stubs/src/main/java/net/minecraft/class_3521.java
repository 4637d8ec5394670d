// Stand-in for the game: network helpers.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

public final class class_3521 {
    private class_3521() {}

    /**
     * Throws; the game's returns a fallback port.
     */
    public static int method_15302() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
