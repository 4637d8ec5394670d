// Stand-in for the game: one player list entry.
package net.minecraft;

import java.util.UUID;

public class class_640 {
    public final UUID id;
    public int latency;

    public class_640(UUID id) { this.id = id; }
    public int method_2959() { return latency; }
}
