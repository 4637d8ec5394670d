/*
 * Collects what client code needs from the game and loader besides Game: services, screen tests
 * and wrapping, key names, text measuring and translation, clipboard and chat, and a few hooks.
 * Screens and text pass as opaque Objects that only these methods interpret, so callers hand back
 * exactly what they received, such as currentScreen's result going into the screen tests. The two
 * defaults are built only from other members and Keys.
 */
package com.allavel.client.platform;

import com.allavel.client.core.text.Clipboard;
import com.allavel.client.input.Keys;

import java.util.List;

/** What the client needs from the loader and the game besides {@link Game}: screens, text, keys, chat. */
public interface Platform {

    // Services
    Game game();
    MusicControl music();
    /** Null without local-world support. */
    LocalWorld localWorld();
    /** Null when map textures are unsupported. */
    MapTextures mapTextures();

    // Screens
    /** A game screen showing the root. */
    Object wrap(UiRoot root);
    /**
     * ToggleSprintModule forces sprint only while this returns null.
     */
    Object currentScreen();
    void setScreen(Object screen);
    ContainerView containerView(Object screen);
    TweakView tweakView(Object screen);
    boolean isTitleScreen(Object screen);
    boolean isPauseMenu(Object screen);
    boolean isChatScreen(Object screen);
    boolean isDeathScreen(Object screen);
    boolean slotScreen(Object screen);
    ItemView hoveredItem(Object screen);
    String deathMessage(Object screen);
    /** Null when the screen is not a disconnect screen. */
    List<String> disconnectKeys(Object screen);

    // Keys
    boolean consumeMenuKey();
    String menuKeyName();
    String keyDisplayName(String keyName);
    String mouseButtonName(int button);
    boolean isKeyboardKeyDown(String keyName);

    // Text
    /** A missing key comes back as the key. */
    String translate(String key, Object... args);
    int textWidth(String text);
    int richTextWidth(Object text);
    String plainText(Object text);

    // Clipboard and chat
    void copyToClipboard(String text);
    String clipboardText();
    String chatInput();
    void setChatInput(String text);
    Object decorateChat(Object message, String prefix, String suffix, String copyText);
    /** Removes the newest chat line only when it is {@code expected}, by identity. */
    boolean removeNewestChat(Object expected);
    Object chatLink(Object message, String label, String hover, String clipboardValue);
    void openChat(String text);

    // Other
    SidebarView sidebar(Object objective);
    void refreshHitTint();
    void playAlert(float pitch);
    boolean connectTo(String address);
    boolean listenSounds();
    float lavaFogWithFireResistance();
    boolean hudHidden();

    /** The system clipboard as text fields use it. */
    default Clipboard clipboard() {
        // Builds a new stateless adapter on every call: get and set go straight to clipboardText
        // and copyToClipboard, so an override of those changes this too.
        return new Clipboard() {
            @Override public String get() { return clipboardText(); }
            @Override public void set(String text) { copyToClipboard(text); }
        };
    }

    /** Whether a text field wants text input; while it does, key presses count for no module key. */
    default void textInput(boolean on) {
        // Forwards to the static switch in Keys, so the setting is shared by every caller rather
        // than kept per screen.
        Keys.textInput(on);
    }
}
