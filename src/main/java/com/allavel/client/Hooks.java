/*
 * Forwards game events from mixins and platform callbacks to the module registry, one static entry
 * per hook. Every entry first asks m() for the registry; while it is null, each entry returns its
 * input unchanged, returns false or does nothing, so a hook that fires early leaves the game's
 * behaviour intact. A true return tells the caller to cancel or skip its own handling. The only
 * state kept here is the last projection matrix handed in and the last field of view handed back,
 * which other code can read between frames.
 */
package com.allavel.client;

import com.allavel.client.core.info.SoundRadar;
import com.allavel.client.feature.FairPlayManager;
import com.allavel.client.input.ClickStats;
import com.allavel.client.input.Keys;
import com.allavel.client.module.ModuleRegistry;
import com.allavel.client.module.impl.ChatModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.ui.ChatSearch;

/**
 * The entries the mixins and the platform's events call. Each hands its event to the module that
 * owns it and, until the client is ready, returns what the game would have used.
 */
public final class Hooks {

    /** The field of view last returned for rendering, for a projection before one is captured. */
    public static double lastFov = 70.0;

    /**
     * Holds the array passed to worldProjection(float[]) and stays null until that is first
     * called.
     */
    private static float[] projection;

    private Hooks() {}

    /**
     * Looked up on every call rather than cached, so the hooks start forwarding as soon as the
     * registry is non-null, with no setup here.
     */
    private static ModuleRegistry m() {
        return AllavelClient.modules();
    }

    // Camera

    /** The world projection matrix of the last frame, 16 floats, column-major. */
    public static void worldProjection(float[] matrix) {
        // Keeps the caller's array reference, so later writes into that array show through
        // worldProjection().
        projection = matrix;
    }

    /** Null until a frame was captured. */
    public static float[] worldProjection() {
        return projection;
    }

    public static double fov(double fov) {
        // Records the result in lastFov on both branches, so it holds the zoomed value when zoom
        // changes it and the game's own value otherwise.
        return lastFov = m() == null ? fov : m().zoom.modifyFov(fov);
    }

    public static double sensitivity(double sensitivity) {
        return m() == null ? sensitivity : m().zoom.modifySensitivity(sensitivity);
    }

    /** True eats the scroll. */
    public static boolean onScroll(double amount) {
        // Short-circuits to false while the registry is missing, so the game scrolls normally.
        return m() != null && m().zoom.onScroll(amount);
    }

    public static float cameraYaw(float yaw) {
        return m() == null ? yaw : m().freelook.cameraYaw(yaw);
    }

    public static float cameraPitch(float pitch) {
        return m() == null ? pitch : m().freelook.cameraPitch(pitch);
    }

    /** True keeps the turn from the player. */
    public static boolean freelookTurn(double yawDelta, double pitchDelta) {
        // False while the registry is missing, so the turn reaches the player as usual.
        return m() != null && m().freelook.onTurn(yawDelta, pitchDelta);
    }

    // Chat and clipboard

    public static boolean keepChatOnDisconnect() {
        return m() != null && m().chat.keepsHistory();
    }

    public static int chatLimit(int limit) {
        return m() == null ? limit : m().chat.historyLimit(limit);
    }

    /** Text about to go to the clipboard; true cancels the write. */
    public static boolean clipboard(String text) {
        return m() != null && m().chatCoords.clipboard(text);
    }

    /**
     * An incoming chat message; vanilla stores exactly the object returned, which a stacked repeat
     * later removes by identity. The plain text then goes to the death recap and the queue watch.
     */
    public static Object chatMessage(Object message) {
        // Before the registry exists the original object is returned, so vanilla stores and later
        // removes that same instance.
        if (m() == null) return message;
        // Whatever chat.onMessage returns is what the game stores, so a later removal by identity
        // has to use this exact object.
        Object shown = m().chat.onMessage(message);
        // The plain text comes from the incoming message, not from the object returned, and is
        // stripped of formatting before the two listeners see it.
        String text = ChatModule.stripFormatting(AllavelClient.platform().plainText(message));
        // Both listeners get every message, including one that chat folded into a stacked repeat,
        // and deathRecap always runs before reconnect.
        m().deathRecap.onChat(text);
        m().reconnect.onChat(text);
        return shown;
    }

    /** After a clipboard write. */
    public static void clipboardSet() {
        if (m() != null) m().chat.onClipboardSet();
    }

    // Containers

    /** True keeps the container screen open. */
    public static boolean beforeContainerClose(Object screen) {
        return m() != null && m().containers.beforeClose(screen);
    }

    public static void tweakPress(Object screen, double mouseX, double mouseY, int button) {
        if (m() != null) m().mouseTweaks.press(screen, mouseX, mouseY, button);
    }

    public static void tweakDrag(Object screen, double mouseX, double mouseY, int button) {
        if (m() != null) m().mouseTweaks.drag(screen, mouseX, mouseY, button);
    }

    public static void tweakRelease(int button) {
        if (m() != null) m().mouseTweaks.release(button);
    }

    /** True eats the scroll. */
    public static boolean tweakScroll(Object screen, double mouseX, double mouseY, double amount) {
        return m() != null && m().mouseTweaks.scroll(screen, mouseX, mouseY, amount);
    }

    // Visuals

    public static float fireOffset(float offset) {
        return m() == null ? offset : m().visuals.fireOffset(offset);
    }

    /** Widens {@code startEnd} in place. */
    public static void fluidFog(boolean underLava, float[] startEnd) {
        if (m() != null) m().visuals.fluidFog(underLava, startEnd);
    }

    public static int outlineColor(int argb) {
        return m() == null ? argb : m().visuals.outlineColor(argb);
    }

    /** The outline's line width; {@code argb} is the colour it is drawn in. */
    public static float outlineWidth(float width, int argb) {
        return m() == null ? width : m().visuals.outlineWidth(width, argb);
    }

    /** The gamma option's value as the lightmap reads it. */
    public static double gamma(double gamma) {
        return m() == null ? gamma : m().fullbright.modifyGamma(gamma);
    }

    public static float heldItemScale() {
        return m() == null ? 1.0F : m().visuals.heldItemScale();
    }

    public static boolean noHurtCam() {
        return m() != null && m().visuals.noHurtCam();
    }

    // HUD and tab list

    /** True when the client drew its crosshair in place of vanilla's. */
    public static boolean crosshair(Canvas c) {
        // Returns false, which leaves vanilla's crosshair in place, when there is no registry or
        // the module does not replace it; otherwise the module draws and the caller skips its own.
        if (m() == null || !m().crosshair.replacesVanilla()) return false;
        m().crosshair.render(c);
        return true;
    }

    public static boolean hideVanillaEffects() {
        return m() != null && m().effects.hidesVanilla();
    }

    public static boolean showOwnNametag() {
        return m() != null && m().nametags.showOwnNametag();
    }

    public static boolean tabHeads(boolean heads) {
        // Because && binds tighter than ||, a true from vanilla is always kept and the module can
        // only switch heads on, never off.
        return heads || m() != null && m().nametags.forceHeads();
    }

    /** The padding of a tab entry, widened for the numeric ping; {@code maxLatency} is -1 when unknown. */
    public static int tabEntryPadding(int padding, int maxLatency) {
        // The module's reserve is added on top of vanilla's padding; for example, padding 2 with a
        // reserve of 20 gives 22.
        return m() == null ? padding : padding + m().nametags.pingReserve(maxLatency);
    }

    /** True when the ping was drawn and vanilla's bar is skipped. */
    public static boolean tabPing(Canvas c, int slotWidth, int x, int y, int latency) {
        return m() != null && m().nametags.drawPing(c, slotWidth, x, y, latency);
    }

    /** True skips vanilla's sidebar. */
    public static boolean sidebar(Object objective) {
        return m() != null && m().scoreboard.sidebar(objective);
    }

    // Input

    /** Every key press and release, screen open or not. */
    public static void onKey(String keyName, boolean down) {
        // Keys is called statically, but only once the registry exists.
        if (m() != null) Keys.onInput(keyName, down);
    }

    /** A key press on an open game screen; true eats it. */
    public static boolean screenKey(String keyName, boolean control) {
        return m() != null && m().containerSearch.key(keyName, control);
    }

    /** A typed character on an open game screen; true eats it. */
    public static boolean screenChar(int codePoint) {
        return m() != null && m().containerSearch.typed(codePoint);
    }

    public static void onMouseButton(int button, boolean down) {
        if (m() == null) return;
        // The platform turns the button number into a key name, so mouse binds go through the same
        // Keys path as keyboard binds.
        Keys.onInput(AllavelClient.platform().mouseButtonName(button), down);
        // Only a press counts towards ClickStats; a release does not.
        if (down) ClickStats.click(button);
    }

    // Other

    /** True skips the game's music tick. */
    public static boolean holdMusic() {
        return m() != null && m().music.holdMusic();
    }

    public static void blockMined() {
        if (m() != null) m().session.blockMined();
    }

    public static void soundPlayed(double x, double y, double z, SoundRadar.Kind kind, String label) {
        if (m() != null) m().soundRadar.onSound(x, y, z, kind, label);
    }

    /** On the client thread. */
    public static void fairPlayPayload(String channel, byte[] data) {
        // Dropped while the registry is missing, even though FairPlayManager is called statically.
        if (m() != null) FairPlayManager.onPayload(channel, data);
    }

    // Chat screen

    public static void chatScreenOpened() {
        // ChatSearch is static as well; the registry check only holds it back until the registry
        // exists.
        if (m() != null) ChatSearch.opened();
    }

    public static void chatScreenRender(Canvas c, int mouseX, int mouseY) {
        if (m() != null) ChatSearch.render(c, mouseX, mouseY);
    }

    /** True eats the click. */
    public static boolean chatScreenClick(double mouseX, double mouseY, int button) {
        return m() != null && ChatSearch.click(mouseX, mouseY, button);
    }

    /** True eats the key. */
    public static boolean chatScreenKey(String keyName, boolean control) {
        return m() != null && ChatSearch.key(keyName, control);
    }
}
