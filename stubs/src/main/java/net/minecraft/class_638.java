// Stand-in for the game: the client world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    public final List<class_1297> entities = new ArrayList<>();
    public boolean disconnected;

    public class_638(class_5321<?> dimension) { super(dimension); }
    /**
     * Only flags; the game's closes the connection.
     */
    public void method_8525() { disconnected = true; }
    public Iterable<class_1297> method_18112() { return entities; }
}
