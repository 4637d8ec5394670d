// Stand-in for the game: the disconnected screen.
package net.minecraft;

public class class_419 extends class_437 {
    public final class_437 parent;
    public class_2561 reason;

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    @Override public class_2561 method_25435() { return reason; }
}
