/*
 * Recognises coordinates in chat text and turns them into waypoints or outgoing shares. decorate
 * runs on incoming chat text: when ChatCoords.find locates a position, it asks the platform to
 * append a clickable link built by ChatCoords.link. clipboard receives text that may be such a
 * link, parses it back with ChatCoords.parseLink and registers a Waypoint in the current
 * dimension. tick watches the share key and opens the chat box prefilled with the player's floored
 * block position.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.chat.ChatCoords;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.waypoint.Waypoint;
import com.allavel.client.feature.WaypointManager;
import com.allavel.client.input.KeyTrigger;
import com.allavel.client.module.Category;
import com.allavel.client.module.Module;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;

/**
 * Shareable coordinates: share your position with a key, and turn coordinates in
 * chat into a link that adds a waypoint.
 */
public final class ChatCoordsModule extends Module {

    private final BoolSetting links = setting(new BoolSetting("coordLinks", true));
    private final KeySetting shareKey = setting(new KeySetting("shareCoordsKey", KeySetting.UNBOUND));

    /**
     * Wraps the share key setting so tick can poll it once per client tick.
     */
    private final KeyTrigger share = new KeyTrigger(shareKey);

    public ChatCoordsModule() {
        super("chatcoords", Category.GAMEPLAY, "coords", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    /**
     * Append a coordinate link when the message carries coordinates; otherwise the
     * message is returned unchanged.
     */
    public Object decorate(Object message, String plain) {
        if (!enabled() || !links.on()) {
            return message;
        }
        ChatCoords.Coords c = ChatCoords.find(plain);
        if (c == null) {
            return message;
        }
        // Hover text lists the three coordinates and writes a missing height as ~, so x=10, no y,
        // z=-4 gives "10 ~ -4".
        String where = c.x + " " + (c.y == null ? "~" : String.valueOf(c.y)) + " " + c.z;
        return AllavelClient.platform().chatLink(
                message,
                " " + T.tr("enzonicclient.chatcoords.link"),
                T.tr("enzonicclient.chatcoords.link_hover", where),
                ChatCoords.link(c));
    }

    /**
     * Handle text that may be a coordinate link by adding it as a waypoint; returns
     * true when the text was such a link.
     */
    public boolean clipboard(String content) {
        ChatCoords.Coords c = ChatCoords.parseLink(content);
        if (c == null) {
            return false;
        }
        Game game = AllavelClient.game();
        // Still returns true, so the link counts as handled even though only the toast reports
        // that no world is loaded.
        if (!game.hasPlayer() || !WaypointManager.available()) {
            Toast.show(T.tr("enzonicclient.waypoints.need_world"));
            return true;
        }
        String name = c.name != null ? c.name
                : T.tr("enzonicclient.chatcoords.name", c.x, c.z);
        // A link without a height falls back to the player's current block height, so playerY 64.7
        // floors to 64.
        int y = c.y != null ? c.y : (int) Math.floor(game.playerY());
        Waypoint wp = new Waypoint(name, c.x, y, c.z, game.dimension(), WaypointManager.nextColor());
        wp.created = System.currentTimeMillis();
        // The toast appears only when add accepts the waypoint, and its text depends on whether
        // the waypoints module is enabled.
        if (WaypointManager.add(wp)) {
            Toast.show(T.tr(
                    com.allavel.client.AllavelClient.modules().waypoints.enabled()
                            ? "enzonicclient.waypoints.added"
                            : "enzonicclient.chatcoords.added_hidden",
                    name));
        }
        return true;
    }

    @Override
    public void tick(Game game) {
        if (share.pressed() && enabled() && game.hasPlayer()) {
            // Uses floor rather than an int cast so negative positions land on the block that
            // contains the player: -0.5 becomes -1, not 0.
            AllavelClient.platform().openChat(ChatCoords.share(
                    (int) Math.floor(game.playerX()),
                    (int) Math.floor(game.playerY()),
                    (int) Math.floor(game.playerZ())));
        }
    }
}
