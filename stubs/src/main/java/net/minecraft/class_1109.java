// Stand-in for the game: a sound instance not placed in the world.
package net.minecraft;

public class class_1109 extends class_1102 {
    public final float pitch;

    public class_1109(class_2960 id, class_3419 category, float pitch) {
        super(id, category);
        this.pitch = pitch;
        relative = true;
        attenuation = class_1114.field_5478;
    }

    /**
     * Only the pitch is kept, whereas the game's factory also sets a volume.
     */
    public static class_1109 method_47978(class_3414 sound, float pitch) { return new class_1109(sound.method_14833(), class_3419.field_15250, pitch); }
}
