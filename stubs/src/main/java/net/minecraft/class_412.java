// Stand-in for the game: the connect screen; it records the target and connects nowhere.
package net.minecraft;

public class class_412 extends class_437 {
    public final class_437 parent;
    public final class_639 address;
    public final class_642 info;

    public class_412(class_437 parent, class_639 address, class_642 info) {
        super(class_2561.method_43473());
        this.parent = parent;
        this.address = address;
        this.info = info;
    }

    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay) {
        client.serverInfo = info;
        client.method_1507(new class_412(parent, address, info));
    }
}
