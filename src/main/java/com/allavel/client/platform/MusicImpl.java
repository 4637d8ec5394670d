/*
 * Turns the untyped music handle from the base class into values by casting it to class_5195 and
 * reading its sound id and two delays. Starting situation music falls back to
 * class_1143.field_5586 when mc() yields no handle.
 */
package com.allavel.client.platform;

import net.minecraft.class_1143;
import net.minecraft.class_3414;
import net.minecraft.class_5195;

public final class MusicImpl extends ModernMusic {

    @Override protected Object situationMusic() {
        return mc().method_1544();
    }

    @Override protected String event(Object music) {
        class_3414 sound = ((class_5195) music).method_27279().comp_349();
        return sound.method_14833().toString();
    }

    @Override protected int minDelay(Object music) {
        return ((class_5195) music).method_27280();
    }

    @Override protected int maxDelay(Object music) {
        return ((class_5195) music).method_27281();
    }

    @Override protected void startSituationMusic() {
        class_5195 music = mc().method_1544();
        manager().method_4858(music != null ? music : class_1143.field_5586);
    }
}
