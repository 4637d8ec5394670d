// Stand-in for the game: a parsed server address.
package net.minecraft;

public record class_639(String host, int port) {
    /**
     * Unlike the game's, IPv6 brackets stay in host.
     */
    public static class_639 method_2950(String address) {
        int colon = address.lastIndexOf(':');
        try {
            if (colon > 0) return new class_639(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        } catch (NumberFormatException e) {
            // not a port: the whole text is the host
        }
        return new class_639(address, 25565);
    }
}
