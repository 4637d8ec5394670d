// Stand-in for the game: the death screen.
package net.minecraft;

import com.allavel.client.mixin.DeathScreenAccessor;

public class class_418 extends class_437 implements DeathScreenAccessor {
    public class_2561 field_2450;

    public class_418(class_2561 cause) {
        super(class_2561.method_43473());
        field_2450 = cause;
    }

    @Override public class_2561 allavel$causeOfDeath() { return field_2450; }
}
