// Stand-in for the game: the camera.
package net.minecraft;

public class class_4184 {
    public class_243 pos = new class_243(0, 0, 0);
    public float yaw, pitch;
    public class_5636 submersion;
    public class_1297 entity;

    public class_243 method_19326() { return pos; }
    public float method_19330() { return yaw; }
    public float method_19329() { return pitch; }
    public class_5636 method_19334() { return submersion; }
    public class_1297 method_19331() { return entity; }
}
