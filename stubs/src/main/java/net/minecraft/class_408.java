// Stand-in for the game: the chat screen.
package net.minecraft;

import com.allavel.client.mixin.ChatScreenAccessor;

public class class_408 extends class_437 implements ChatScreenAccessor {
    public final class_342 field_2382 = new class_342();

    public class_408(String text) {
        super(class_2561.method_43473());
        field_2382.text = text;
    }

    @Override public class_342 allavel$input() { return field_2382; }
}
