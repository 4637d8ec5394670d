// Stand-in for the game: the interaction manager; it records slot clicks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_636 {
    public record Click(int syncId, int slot, int button, class_1713 action) {}

    public final List<Click> clicks = new ArrayList<>();

    /**
     * Only records; the game's sends the click.
     */
    public void method_2906(int syncId, int slot, int button, class_1713 action, class_1657 player) {
        clicks.add(new Click(syncId, slot, button, action));
    }
}
