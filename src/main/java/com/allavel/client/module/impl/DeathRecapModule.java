/*
 * Records deaths and shows a recap card on the death screen. tick() watches the player's dead
 * flag, timing each life, and on the change from alive to dead while enabled it stores position,
 * dimension, time and life length in a DeathRecap, which is dropped once the player is alive again
 * or gone. onChat() fills a chat buffer that cause() searches when the death screen gives no
 * message. render() lays out the card and registers its buttons with CardButtons, which click()
 * then resolves; the waypoint button opens either the world map or the waypoint list.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.info.DeathRecap;
import com.allavel.client.core.info.SessionStats;
import com.allavel.client.core.waypoint.Waypoint;
import com.allavel.client.feature.WaypointManager;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.Platform;
import com.allavel.client.ui.CardButtons;
import com.allavel.client.ui.Draw;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;
import com.allavel.client.ui.WaypointsUi;
import com.allavel.client.ui.WorldMapUi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Death Recap card on the death screen: the cause, position, dimension and
 * time of death, with buttons to show the death waypoint and to copy the
 * coordinates.
 *
 * <p>The cause is whatever the death screen shows; when it can't be read, a
 * death line from recent chat fills in.
 */
public final class DeathRecapModule extends com.allavel.client.module.Module {

    private final BoolSetting showTime = setting(new BoolSetting("recapTime", true));
    private final BoolSetting copyButton = setting(new BoolSetting("recapCopy", true));
    /**
     * Only filled while the module is enabled.
     */
    private final DeathRecap.ChatLines chat = new DeathRecap.ChatLines();

    private DeathRecap recap;
    /**
     * Dead flag from the previous tick, used to spot the moment of death and of respawn.
     */
    private boolean wasDead;
    /**
     * Start of the current life in epoch millis; -1 means not known yet.
     */
    private long lifeStart = -1;
    /**
     * Wall-clock time of the death, formatted once when the recap is made.
     */
    private String clock = "";
    private final CardButtons cardButtons = new CardButtons();

    public DeathRecapModule() {
        super("deathrecap", Category.GAMEPLAY, "waypoints", false, null);
    }

    public void onChat(String message) {
        if (enabled()) {
            chat.add(message, System.currentTimeMillis());
        }
    }

    @Override
    public void tick(Game game) {
        // Without a player all tracking resets, so the next player starts a fresh life.
        if (!game.hasPlayer()) {
            wasDead = false;
            lifeStart = -1;
            recap = null;
            return;
        }
        boolean dead = game.dead();
        long now = System.currentTimeMillis();
        // Each life is timed from its own start: a respawn, or the first
        // tick with a player.
        if (!dead && (wasDead || lifeStart < 0)) {
            lifeStart = now;
        }
        // Only the change from alive to dead makes a recap, so enabling the module while already
        // dead makes none.
        if (dead && !wasDead && enabled()) {
            recap = new DeathRecap(game.playerX(), game.playerY(), game.playerZ(),
                    game.dimension(), now,
                    lifeStart < 0 ? -1 : now - lifeStart);
            clock = new SimpleDateFormat("HH:mm:ss").format(new Date(now));
            AllavelClient.LOGGER.info("Death recap: {} in {}",
                    recap.coordinates(), recap.dimension);
        }
        // A recap lives only as long as the player stays dead.
        if (!dead) {
            recap = null;
        }
        wasDead = dead;
    }

    // --- card ---------------------------------------------------------

    /** Whether the module is on and the screen is the death screen. */
    public boolean appliesTo(Object screen) {
        return enabled() && AllavelClient.platform().isDeathScreen(screen);
    }

    /** The best cause: the death message, or a matching chat line. */
    private String cause(Object screen) {
        String message = AllavelClient.platform().deathMessage(screen);
        // The death screen's message wins; otherwise chat is searched by player name and time of
        // death.
        return message != null ? message
                : recap == null ? null : chat.deathMessage(
                AllavelClient.game().playerName(), recap.at);
    }

    /** The persisted death waypoint at this recap's spot, if there is one. */
    private Waypoint deathWaypoint() {
        if (recap == null) {
            return null;
        }
        Waypoint best = null;
        for (Waypoint w : WaypointManager.all()) {
            // Matches exact x and z with y within one block; among several matches the newest one
            // wins.
            if (w.death && w.x == recap.x && w.z == recap.z
                    && Math.abs(w.y - recap.y) <= 1
                    && (best == null || w.created > best.created)) {
                best = w;
            }
        }
        return best;
    }

    public void render(Object screen, Canvas canvas, int mouseX, int mouseY) {
        // begin() runs every frame, before the early return, whether or not a card is drawn.
        cardButtons.begin();
        if (recap == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        String cause = cause(screen);
        if (cause != null) {
            lines.add(cause);
        }
        String dim = recap.dimension == null ? ""
                : "  " + WorldMapUi.dimensionName(recap.dimension);
        lines.add(recap.coordinates() + dim);
        if (showTime.on()) {
            lines.add(recap.aliveMs >= 0
                    ? T.tr("enzonicclient.deathrecap.time_alive", clock,
                    SessionStats.duration(recap.aliveMs))
                    : T.tr("enzonicclient.deathrecap.time", clock));
        }
        Waypoint waypoint = deathWaypoint();
        boolean buttons = waypoint != null || copyButton.on();
        // 240 px wide, capped to leave a 6 px margin each side on narrow screens.
        int w = Math.min(240, canvas.width() - 12);
        // 20 px header, 10 px per line, 18 px for the button row: three lines with buttons give 20
        // + 30 + 18 = 68.
        int h = 20 + lines.size() * 10 + (buttons ? 18 : 0);
        int x = (canvas.width() - w) / 2;
        // At least a quarter of the height plus 124, else 4 px from the bottom, then pinned 2 px
        // above the bottom if still too low: height 240, card 68 gives max(184, 168) = 184, and
        // 252 > 240 moves it to 170.
        int y = Math.max(canvas.height() / 4 + 124, canvas.height() - h - 4);
        if (y + h > canvas.height()) {
            y = canvas.height() - h - 2;
        }
        canvas.nextLayer();
        Draw.roundBox(canvas, x, y, x + w, y + h, 4, 0xF20C0C0C, 0xFF262626);
        canvas.text(T.tr("enzonicclient.deathrecap.title"), x + 6, y + 5, 0xFF22C55E, false);
        int ty = y + 17;
        for (String line : lines) {
            canvas.text(Draw.ellipsize(line, w - 12), x + 6, ty, 0xFFF5F5F5, false);
            ty += 10;
        }
        if (!buttons) {
            return;
        }
        int bx = x + 6;
        // Button row sits 18 px above the card bottom: 14 px of button and a 4 px margin.
        int by = y + h - 14 - 4;
        if (waypoint != null) {
            // button() returns the right edge of the button it drew; the next one starts 4 px
            // after it.
            bx = cardButtons.button(canvas, bx, by,
                    T.tr("enzonicclient.deathrecap.show_waypoint"),
                    mouseX, mouseY, () -> showWaypoint(screen, waypoint)) + 4;
        }
        if (copyButton.on()) {
            // The coordinate text is fixed when the card is drawn and captured by the copy action.
            String text = recap.x + " " + recap.y + " " + recap.z;
            cardButtons.button(canvas, bx, by,
                    T.tr("enzonicclient.deathrecap.copy"),
                    mouseX, mouseY, () -> {
                        AllavelClient.platform().copyToClipboard(text);
                        Toast.show(T.tr("enzonicclient.chat.copied"));
                    });
        }
    }

    public boolean click(double mx, double my, int button) {
        // Only button 0 reaches the card buttons.
        return button == 0 && cardButtons.click(mx, my);
    }

    private static void showWaypoint(Object deathScreen, Waypoint waypoint) {
        Platform platform = AllavelClient.platform();
        // The world map opens only when its module is on, maps are allowed and map textures exist;
        // otherwise the waypoint list opens, and either is given the death screen.
        if (AllavelClient.modules().worldMap.enabled()
                && WorldMapModule.allowed()
                && platform.mapTextures() != null) {
            platform.setScreen(platform.wrap(WorldMapUi.centredOn(deathScreen,
                    waypoint.x + 0.5, waypoint.z + 0.5, waypoint.dimension)));
        } else {
            platform.setScreen(platform.wrap(new WaypointsUi(deathScreen)));
        }
    }
}
