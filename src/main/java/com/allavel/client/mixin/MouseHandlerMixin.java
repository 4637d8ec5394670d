/*
 * Forwards button presses and releases and vertical scroll amounts from class_312 to Hooks, and
 * passes the value read in method_1606 through Hooks.sensitivity. Scroll handling can be cancelled
 * by the hook. Button events are only observed, because that injection is not cancellable.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Mouse button, scroll and sensitivity hooks.
@Mixin(class_312.class)
abstract class MouseHandlerMixin {

    // action 1 is press, 0 is release.
    @Inject(method = "method_1601", at = @At("HEAD"))
    private void allavel$onPress(long window, int button, int action, int modifiers, CallbackInfo ci) {
        // Any action value other than 0 or 1 reaches neither branch, so the hook only ever sees a
        // press or a release.
        if (action == 1) Hooks.onMouseButton(button, true);
        else if (action == 0) Hooks.onMouseButton(button, false);
    }

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void allavel$onScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        // Only the vertical amount reaches the hook. A true result skips all vanilla scroll
        // handling, including the horizontal part.
        if (Hooks.onScroll(vertical)) ci.cancel();
    }

    // Let the hook adjust the sensitivity option value.
    @ModifyExpressionValue(method = "method_1606",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;", ordinal = 0))
    private Object allavel$sensitivity(Object original) {
        // The option getter returns Object, so the value is cast to Double. The hook's result
        // replaces the value used by the rest of method_1606.
        return Hooks.sensitivity((Double) original);
    }
}
