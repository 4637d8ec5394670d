package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.allavel.client.platform.CanvasImpl;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The vanilla 13px ping width is handed to the hook with the highest latency in the player list (-1 when there is none),
// and the hook may draw the ping itself instead of vanilla.
@Mixin(class_355.class)
abstract class TabPingMixin {

    @Shadow @Final private class_310 field_2155;

    /**
     * Every int constant 13 in method_1919 is routed here, not only the ping width.
     */
    @ModifyConstant(method = "method_1919", constant = @Constant(intValue = 13))
    private int allavel$reservePing(int padding) {
        // max stays -1 when the connection is null or the list is empty.
        int max = -1;
        if (field_2155.method_1562() != null) {
            // The whole player list is scanned on each replaced constant, so cost grows with
            // player count.
            for (class_640 e : field_2155.method_1562().method_45732()) max = Math.max(max, e.method_2959());
        }
        return Hooks.tabEntryPadding(padding, max);
    }

    @Inject(method = "method_1923", at = @At("HEAD"), cancellable = true)
    private void allavel$ping(class_332 graphics, int slotWidth, int x, int y, class_640 entry, CallbackInfo ci) {
        // A new CanvasImpl wraps graphics on each call. Returning true skips the vanilla ping only
        // for this entry.
        if (Hooks.tabPing(new CanvasImpl(graphics), slotWidth, x, y, entry.method_2959())) ci.cancel();
    }
}
