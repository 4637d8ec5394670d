/*
 * After method_4783 of class_1102 returns, asks ModernMusic whether to override the sound stored
 * in field_5444, and writes any replacement back. The value in cir is left untouched; only the
 * instance field changes.
 */
package com.allavel.client.mixin;

import com.allavel.client.platform.ModernMusic;

import net.minecraft.class_1102;
import net.minecraft.class_1111;
import net.minecraft.class_1144;
import net.minecraft.class_1146;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// After the sound is picked, let ModernMusic replace the chosen sound (music sources are flagged).
@Mixin(class_1102.class)
abstract class SoundPickMixin {

    @Shadow protected class_1111 field_5444;

    @Shadow @Final protected class_3419 field_5447;

    @Inject(method = "method_4783", at = @At("RETURN"))
    private void allavel$pick(class_1144 manager, CallbackInfoReturnable<class_1146> cir) {
        // The flag is true only when field_5447 equals class_3419.field_15253. A null result keeps
        // the sound vanilla picked.
        Object forced = ModernMusic.forcedSound(this, field_5447 == class_3419.field_15253);
        // forcedSound returns Object, so the value is cast. A value of any other type throws
        // ClassCastException here.
        if (forced != null) this.field_5444 = (class_1111) forced;
    }
}
