package com.allavel.client.platform;

import com.allavel.client.Hooks;
import com.allavel.client.core.fairplay.FairPlay;
import com.allavel.client.hud.HudRenderer;
import com.allavel.client.ui.AllavelBadge;

import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_437;

/**
 * Fabric specifics: render and screen hooks, the menu key binding, screen
 * widgets and the FairPlay channel receivers.
 */
public final class FabricPlatform extends PlatformImpl {

    /** Registers the HUD, tooltip, screen and FairPlay hooks. */
    @Override
    public void registerRenderHooks() {
        HudRenderCallback.EVENT.register(
                (graphics, delta) -> HudRenderer.renderAtEnd(new CanvasImpl(graphics)));

        ItemTooltipCallback.EVENT.register((stack, flag, lines) ->
                appendTooltips(stack, lines));

        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            // The chat hooks are attached to every chat screen, whether or not the badge applies
            // to it.
            if (screen instanceof class_408) registerChatScreen(screen);
            if (!AllavelBadge.appliesTo(screen)) return;
            // These listeners are attached to the single screen instance that was just
            // initialised.
            ScreenEvents.afterRender(screen).register(
                    (s, graphics, mouseX, mouseY, delta) ->
                            AllavelBadge.render(s, new CanvasImpl(graphics), mouseX, mouseY));
            ScreenMouseEvents.allowMouseClick(screen).register(
                    (s, x, y, button) -> !AllavelBadge.click(s, x, y, button));
        });

        registerFairPlay();
    }

    @Override
    protected class_304 createMenuKey() {
        return KeyBindingHelper.registerKeyBinding(new class_304(
                "key.enzonicclient.menu", class_3675.class_307.field_1668,
                344, "key.categories.enzonicclient"));
    }

    @Override
    protected java.util.List<class_339> screenWidgets(class_437 screen) {
        return Screens.getButtons(screen);
    }

    // Routes chat screen rendering, clicks and key presses through the chat
    // hooks while the chat screen is open.
    private static void registerChatScreen(class_437 screen) {
        // Runs on every init of a chat screen, including re-inits of an already open one.
        Hooks.chatScreenOpened();
        ScreenEvents.afterRender(screen).register(
                (s, graphics, mouseX, mouseY, delta) ->
                        Hooks.chatScreenRender(new CanvasImpl(graphics), mouseX, mouseY));
        ScreenMouseEvents.allowMouseClick(screen).register(
                (s, x, y, button) -> !Hooks.chatScreenClick(x, y, button));
        // A key the chat hooks consume is not passed to the screen. Only the GLFW control bit, 2,
        // is forwarded; shift is not.
        ScreenKeyboardEvents.allowKeyPress(screen).register(
                (s, key, scancode, modifiers) -> !Hooks.chatScreenKey(
                        class_3675.method_15985(key, scancode).method_1441(),
                        (modifiers & 2) != 0));
    }

    // Registers a receiver for each FairPlay channel and hands its payload to
    // the hooks on the client thread.
    private static void registerFairPlay() {
        for (String channel : FairPlay.CHANNELS) {
            // Receivers are global, so each channel in FairPlay.CHANNELS stays registered across
            // connections. The channel name is captured for the hook.
            ClientPlayNetworking.registerGlobalReceiver(class_2960.method_12829(channel),
                    (client, handler, buf, sender) -> {
                        // Copy now: the buffer's lifetime ends at handler return.
                        byte[] data = new byte[buf.readableBytes()];
                        buf.readBytes(data);
                        // Handle on the client thread.
                        client.execute(() -> Hooks.fairPlayPayload(channel, data));
                    });
        }
    }
}
