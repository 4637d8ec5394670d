/*
 * Calls each Hooks group the way its mixins would, then checks the results through the real
 * modules on a game started by TestClient. Tests build state by setting fields of the game classes
 * directly. receive feeds a message through Hooks.chatMessage into the chat component. openChest
 * builds a chest screen and installs a class_636 whose clicks list records slot clicks. typeKey
 * replays the order of key hooks that the input mixins report for one key over a tick.
 */
package com.allavel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.info.SoundRadar;
import com.allavel.client.input.Keys;
import com.allavel.client.module.ModuleRegistry;
import com.allavel.client.module.impl.VisualsModule;
import com.allavel.client.platform.CanvasImpl;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_476;
import net.minecraft.class_5498;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each Hooks group as its mixins call it, through the real modules. */
class MixinHooksTest {

    @TempDir
    Path dir;

    /**
     * Each test starts its own client; the registry returned belongs to that fresh init.
     */
    private ModuleRegistry start() {
        TestClient.start(dir);
        return AllavelClient.modules();
    }

    /** What the chat intake mixin does: vanilla adds the object Hooks returns. */
    private static void receive(class_338 chat, String text) {
        // The hook's result is cast back to a chat component and added through the chat's add
        // method with null extra arguments.
        chat.method_44811((class_2561) Hooks.chatMessage(class_2561.method_43470(text)), null, null);
    }

    /** An open chest screen of one chest slot holding 10 items over a 36-slot player inventory. */
    private static class_476 openChest() {
        class_310 mc = class_310.method_1551();
        class_746 player = TestClient.enterWorld();
        // A fresh class_636 is installed so that its clicks list records only the clicks made in
        // this test.
        mc.field_1761 = new class_636();
        class_1703 menu = new class_1703();
        class_1735 chest = new class_1735(new Object(), 0, 8, 18);
        chest.stack = new class_1799(new class_1792());
        chest.stack.count = 10;
        menu.field_7761.add(chest);
        for (int i = 0; i < 36; i++) {
            // The 36 player slots follow the chest slot. The first 27 map to inventory indices 9
            // to 35 and the last 9 to indices 0 to 8, laid out 9 per row, 18 px apart, from y =
            // 50. For example, i = 27 is inventory index 0 at (8, 104).
            menu.field_7761.add(new class_1735(player.method_31548(), i < 27 ? i + 9 : i - 27, 8 + i % 9 * 18, 50 + i / 9 * 18));
        }
        player.field_7512 = menu;
        class_476 screen = new class_476(menu, class_2561.method_43470("Chest"));
        mc.field_1755 = screen;
        return screen;
    }

    @Test
    void freelookTakesTheTurnsAndTheCameraWhileItsKeyIsHeld() {
        ModuleRegistry m = start();
        TestClient.enterWorld();
        m.freelook.setEnabled(true);
        // Holding left alt for one tick puts the options into the perspective asserted below. The
        // hook then takes the turn, and the camera reads it back, with a pitch of 120 coming out
        // as 90.
        Hooks.onKey("key.keyboard.left.alt", true);
        AllavelClient.endTick();
        assertEquals(class_5498.field_26665, class_310.method_1551().field_1690.method_31044());
        assertTrue(Hooks.freelookTurn(30, 120));
        assertEquals(30F, Hooks.cameraYaw(0F));
        assertEquals(90F, Hooks.cameraPitch(0F));

        Hooks.onKey("key.keyboard.left.alt", false);
        AllavelClient.endTick();
        // After the release and a tick, turns go back to vanilla.
        assertFalse(Hooks.freelookTurn(30, 0));
    }

    @Test
    void incomingChatIsStoredAsDecoratedAndARepeatReplacesItsLine() {
        Object raw = class_2561.method_43470("hi");
        // Before start, the chat hook returns the very same object.
        assertSame(raw, Hooks.chatMessage(raw));
        ModuleRegistry m = start();
        m.chat.setEnabled(true);
        // Timestamps are flipped from their default so that the lines compare as plain text below.
        TestClient.<BoolSetting>setting(m.chat, "timestamps").toggle();
        class_338 chat = class_310.method_1551().field_1705.method_1743();
        receive(chat, "hi");
        receive(chat, "other");
        receive(chat, "other");
        // The repeated "other" replaces its own line with a counter, so two lines remain, with the
        // newest at index 0.
        assertEquals(2, chat.field_2061.size());
        assertEquals("other (x2)", chat.field_2061.get(0).comp_893().getString());
        assertEquals("hi", chat.field_2061.get(1).comp_893().getString());
    }

    @Test
    void theWheelOverAChestSlotMovesItsItemsAndTheCloseGoesAhead() {
        start();
        class_476 screen = openChest();
        // Scrolling down pushes one item from the chest slot to the player's inventory.
        assertTrue(Hooks.tweakScroll(screen, 8 + 8, 18 + 8, -1));
        assertFalse(class_310.method_1551().field_1761.clicks.isEmpty());
        // false means the close is not held back.
        assertFalse(Hooks.beforeContainerClose(screen));
    }

    @Test
    void visualsChangeGammaOutlineColourAndWidthOnlyWhileOn() {
        assertEquals(0.5, Hooks.gamma(0.5));
        assertEquals(2.5F, Hooks.outlineWidth(2.5F, VisualsModule.VANILLA_OUTLINE));
        ModuleRegistry m = start();
        assertEquals(0.5, Hooks.gamma(0.5));
        m.fullbright.setEnabled(true);
        // With fullbright on, the gamma hook returns 10.0 in place of 0.5.
        assertEquals(10.0, Hooks.gamma(0.5));

        assertEquals(2.5F, Hooks.outlineWidth(2.5F, VisualsModule.VANILLA_OUTLINE));
        m.visuals.setEnabled(true);
        TestClient.<NumberSetting>setting(m.visuals, "outlineWidth").set(4.0);
        // While visuals is on, the vanilla outline colour is swapped for a custom one. The set
        // width applies to both the vanilla and the custom colour, but any other colour keeps the
        // width it was given.
        int custom = Hooks.outlineColor(VisualsModule.VANILLA_OUTLINE);
        assertNotEquals(VisualsModule.VANILLA_OUTLINE, custom);
        assertEquals(4F, Hooks.outlineWidth(2.5F, VisualsModule.VANILLA_OUTLINE));
        assertEquals(4F, Hooks.outlineWidth(2.5F, custom));
        assertEquals(2.5F, Hooks.outlineWidth(2.5F, 0xFF0000FF));
    }

    @Test
    void theCrosshairAndTabPingDrawInPlaceOfVanillaWhileOn() {
        ModuleRegistry m = start();
        TestClient.enterWorld();
        class_332 g = new class_332(320, 240);
        // false lets vanilla draw the crosshair; once the module is on, the hook draws it and
        // records fills.
        assertFalse(Hooks.crosshair(new CanvasImpl(g)));
        m.crosshair.setEnabled(true);
        assertTrue(Hooks.crosshair(new CanvasImpl(g)));
        assertFalse(g.fills.isEmpty());

        // Padding is unchanged while nametags is off and grows once it is on. The ping hook then
        // draws its last argument, 42, as the final text.
        assertEquals(13, Hooks.tabEntryPadding(13, 250));
        m.nametags.setEnabled(true);
        assertTrue(Hooks.tabEntryPadding(13, 1000) > 13);
        assertTrue(Hooks.tabPing(new CanvasImpl(g), 20, 100, 10, 42));
        assertEquals("42", g.texts.get(g.texts.size() - 1).text());
    }

    @Test
    void containerSearchTakesKeysAndCharactersOnlyOnceFocused() {
        ModuleRegistry m = start();
        openChest();
        m.containerSearch.setEnabled(true);
        // Characters are refused until F is reported with true, which focuses the box. F5 with
        // false is not taken. Escape is taken and unfocuses the box, after which characters are
        // refused again.
        assertFalse(Hooks.screenChar('d'));
        assertTrue(Hooks.screenKey("key.keyboard.f", true));
        assertTrue(Hooks.screenChar('d'));
        assertFalse(Hooks.screenKey("key.keyboard.f5", false));
        assertTrue(Hooks.screenKey("key.keyboard.escape", false));
        assertFalse(Hooks.screenChar('d'));
    }

    /** A key held over a tick, with the character it types (0 for none), as the input mixins report it. */
    private static void typeKey(String name, int codePoint) {
        // In order: press, screen key, the typed character if any, one tick, then release.
        Hooks.onKey(name, true);
        Hooks.screenKey(name, false);
        if (codePoint != 0) Hooks.screenChar(codePoint);
        AllavelClient.endTick();
        Hooks.onKey(name, false);
    }

    @Test
    void aContainerKeyTypedIntoTheFocusedSearchBoxOnlyChangesTheQuery() {
        ModuleRegistry m = start();
        class_476 chest = openChest();
        m.containerSearch.setEnabled(true);
        m.containers.setEnabled(true);
        // The take-all key is set to K, so typing K must not fire it while the box is focused.
        TestClient.<KeySetting>setting(m.containers, "takeAllKey").set("key.keyboard.k");
        List<class_636.Click> clicks = class_310.method_1551().field_1761.clicks;
        assertTrue(Hooks.screenKey("key.keyboard.f", true));
        AllavelClient.endTick();
        typeKey("key.keyboard.k", 'k');
        // No clicks were made, so the K only went into the query.
        assertTrue(clicks.isEmpty());
        // Shift is typed into nothing and still counts, for shift-clicks.
        Hooks.onKey("key.keyboard.left.shift", true);
        // Shift is still tracked while the box is focused.
        assertTrue(Keys.isShiftDown());
        Hooks.onKey("key.keyboard.left.shift", false);
        class_332 g = new class_332(320, 240);
        m.containerSearch.render(chest, new CanvasImpl(g), 0, 0);
        // The rendered search box shows the typed "k".
        assertTrue(g.texts.stream().anyMatch(t -> t.text().equals("k")));
        // Escape unfocuses the box, so the next K reaches the containers module and produces
        // exactly one click of slot 0, button 0, of kind class_1713.field_7794.
        typeKey("key.keyboard.escape", 0);
        typeKey("key.keyboard.k", 'k');
        AllavelClient.endTick();
        assertEquals(List.of(new class_636.Click(0, 0, 0, class_1713.field_7794)), clicks);
    }

    @Test
    void heardSoundsShowOnTheRadarOnlyWhileOn() {
        ModuleRegistry m = start();
        TestClient.enterWorld();
        // A sound heard while the radar is off is not kept: the radar is empty right after it is
        // enabled, and only the sound heard afterwards shows.
        Hooks.soundPlayed(5, 0, 0, SoundRadar.Kind.HOSTILE, "Zombie");
        m.soundRadar.setEnabled(true);
        assertTrue(m.soundRadar.visible().isEmpty());
        Hooks.soundPlayed(5, 0, 0, SoundRadar.Kind.HOSTILE, "Zombie");
        assertEquals("Zombie", m.soundRadar.visible().get(0).label);
    }
}
