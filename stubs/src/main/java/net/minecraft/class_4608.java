// Stand-in for the game: the overlay texture.
package net.minecraft;

import com.allavel.client.mixin.OverlayTextureAccessor;

public class class_4608 implements OverlayTextureAccessor {
    public class_1043 field_21013 = new class_1043(16, 16, false);

    @Override public class_1043 allavel$texture() { return field_21013; }
}
