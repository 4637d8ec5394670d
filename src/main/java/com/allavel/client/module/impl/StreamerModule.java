package com.allavel.client.module.impl;

import com.allavel.client.core.bridge.StreamerMask;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.module.Category;
import com.allavel.client.online.Online;

/**
 * In charge of what is hidden while streaming: coordinates, the server, names and messages.
 *
 * <p>This module only holds the switches; the decisions are made in {@code StreamerMask}.
 */
public final class StreamerModule extends com.allavel.client.module.Module {

    /** When the protection applies at all. */
    private final ChoiceSetting when = setting(
            new ChoiceSetting("streamerWhen", "launcher", "launcher", "always"));

    /** The player's coordinates. */
    private final BoolSetting hideCoords = setting(new BoolSetting("hideCoords", true));
    /** The server address. */
    private final BoolSetting hideServer = setting(new BoolSetting("hideServer", true));
    /** Player names. */
    private final BoolSetting hideNames = setting(new BoolSetting("hideNames", true));
    /** Chat messages. */
    private final BoolSetting hideMessages = setting(new BoolSetting("hideMessages", true));

    public StreamerModule() {
        super("streamer", Category.GAMEPLAY, "nametags", false, null);
    }

    /** Whether hiding applies right now. */
    public boolean active() {
        // With "launcher", whether hiding applies follows the launcher's streamer state.
        // StreamerMask makes the decision.
        return StreamerMask.active(enabled(), when.is("launcher"), Online.launcherStreamer());
    }

    public boolean hidesCoordinates() {
        return active() && hideCoords.on();
    }

    public boolean hidesServer() {
        return active() && hideServer.on();
    }

    /** How a name is shown right now: masked by user id while names are hidden. */
    public String name(String name, String userId) {
        // Names are masked only while hiding is active and the names switch is on.
        if (!active() || !hideNames.on()) return name;
        // The shown name is replaced by a mask built only from the user id.
        return StreamerMask.name(userId);
    }

    /** The same, for a name without a user id. */
    public String name(String name) {
        // Without a user id, every hidden name becomes the same three bullets.
        return active() && hideNames.on() ? "\u2022\u2022\u2022" : name;
    }

    public boolean hidesMessages() {
        return active() && hideMessages.on();
    }

    /** A server address, collapsed only while it is hidden. */
    public String address(String address) {
        // Follows hidesServer(), so the address is masked exactly when the server is hidden.
        return hidesServer() ? "\u2022\u2022\u2022" : address;
    }
}
