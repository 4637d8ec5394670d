// Stand-in for the game: the music tracker.
package net.minecraft;

import com.allavel.client.mixin.MusicManagerAccessor;

public class class_1142 implements MusicManagerAccessor {
    public class_1113 field_5574;
    public int field_5572;

    public void method_4859() {
        class_1144 sounds = class_310.method_1551().method_1483();
        // This only removes the sound from the playing collection, where the game stops its audio.
        if (field_5574 != null && sounds != null) sounds.playing.remove(field_5574);
        field_5574 = null;
    }

    public void method_4858(class_5195 music) {
        field_5574 = new class_1109(music.method_27279().comp_349().method_14833(), class_3419.field_15253, 1f);
        class_1144 sounds = class_310.method_1551().method_1483();
        if (sounds != null) sounds.method_4873(field_5574);
        field_5572 = Integer.MAX_VALUE;
    }

    @Override public class_1113 allavel$currentMusic() { return field_5574; }
    @Override public int allavel$nextSongDelay() { return field_5572; }
    @Override public void allavel$setNextSongDelay(int delay) { field_5572 = delay; }
}
