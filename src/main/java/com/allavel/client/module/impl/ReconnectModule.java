package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.info.QueueWatch;
import com.allavel.client.core.info.Reconnector;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.Platform;
import com.allavel.client.ui.CardButtons;
import com.allavel.client.ui.Draw;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;

import java.util.List;
import java.util.Objects;

/**
 * Reconnect handling: auto-reconnect after a disconnect, and alerts while a server's queue
 * holds the player.
 */
public final class ReconnectModule extends com.allavel.client.module.Module {

    /**
     * Auto-reconnect runs only when both this switch and the module itself are on. The disconnect
     * is still passed to the reconnector when either is off.
     */
    private final BoolSetting autoReconnect = setting(new BoolSetting("autoReconnect", true));
    private final ChoiceSetting reconnectOn = setting(new ChoiceSetting("reconnectOn", "dropped",
            "dropped",
            "any"));
    private final NumberSetting delay = setting(new NumberSetting("reconnectDelay", 5, 3, 60, 1, "s"));
    private final NumberSetting attempts = setting(new NumberSetting("reconnectAttempts", 5, 1, 20, 1));
    private final BoolSetting queueAlerts = setting(new BoolSetting("queueAlerts", true));
    private final BoolSetting queueSound = setting(new BoolSetting("queueSound", true));

    private final Reconnector reconnector = new Reconnector();
    private final QueueWatch queue = new QueueWatch();

    /** The server we are currently on, to reset queue state when it changes. */
    private String server;
    /** The entity and dimension we last moved with on this server, for world-change detection. */
    private Object mover;
    private String dimension;
    /** The screen our own reconnect attempt opened, so it is not taken for the player leaving. */
    private Object ownScreen;
    /** Ticks spent on a screen that is neither a disconnect screen nor our own. */
    private int elsewhereTicks;

    /** The card's connect-now and cancel buttons. */
    private final CardButtons buttons = new CardButtons();

    public ReconnectModule() {
        super("reconnect", Category.GAMEPLAY, "server", false, null);
    }

    @Override
    public void tick(Game game) {
        Platform platform = AllavelClient.platform();
        long now = System.currentTimeMillis();

        // The address is only read inside a world; the reconnector keeps its own copy for reconnecting.
        String address = game.inWorld() ? game.serverAddress() : null;

        // The address is null outside a world, so leaving a world also counts as a change.
        // Rejoining the same server starts its queue state over.
        if (!Objects.equals(address, server)) {
            server = address;
            // Queue state is per-server.
            queue.reset();
            // Cleared so the first move on the new server sets a baseline rather than counting as
            // a world change.
            mover = null;
            dimension = null;
        }

        if (game.inWorld()) {
            if (address != null) {
                reconnector.connected(address, now);
            } else {
                // In a world without an address there is nothing to reconnect to.
                reconnector.leftOnPurpose();
            }
            // Back in a world, so any later disconnect starts with no screen of our own and a zero
            // count.
            ownScreen = null;
            elsewhereTicks = 0;

            // Needs both a server and a player, since it reads the movement entity and dimension.
            if (address != null && game.hasPlayer()) {
                watchWorldChange(game);
            }
            return;
        }

        // Not in a world: do we sit on a disconnect screen?
        Object screen = platform.currentScreen();
        List<String> keys = screen == null ? null : platform.disconnectKeys(screen);

        if (keys == null) {
            // Some other screen: unless it is the one our own reconnect opened, a few ticks
            // there mean the player left on purpose.
            if (screen != null && screen != ownScreen && ++elsewhereTicks >= ELSEWHERE_TICKS) {
                // The count keeps rising past the limit, so this repeats on every tick until a
                // disconnect screen or a world resets it. A null screen never counts.
                reconnector.leftOnPurpose();
            }
            return;
        }

        // A disconnect screen breaks any run of ticks spent elsewhere.
        elsewhereTicks = 0;

        // Kept so that only state changes are logged, not every tick on the disconnect screen.
        Reconnector.State before = reconnector.state();
        // Called on every tick spent on a disconnect screen. The delay is converted from seconds
        // to ms: 5 s becomes 5000.
        Reconnector.State state = reconnector.disconnected(screen, keys, reconnectOn.get(),
                enabled() && autoReconnect.on(), attempts.intValue(), delay.intValue() * 1000L, now);
        if (state != before) {
            AllavelClient.LOGGER.info("Auto-reconnect: {} (reasons {}, attempt {})",
                    state, keys, reconnector.attempts());
        }

        if (reconnector.due(now)) {
            connect(platform);
        }
    }

    /**
     * Passes a change of the movement entity (other than by dying) or of the dimension to the
     * queue watcher, which may take it as the queue letting the player in.
     */
    private void watchWorldChange(Game game) {
        Object m = game.movementEntity();
        String dim = game.dimension();
        // `&&` binds tighter than `||`. A new entity counts only while not dead, so a respawn is
        // ignored, but a dimension change always counts. Nothing counts while mover is null, which
        // is right after a server change.
        boolean changed = mover != null && (m != mover && !game.dead() || !Objects.equals(dim, dimension));
        mover = m;
        dimension = dim;
        if (changed && queue.onWorldChange() == QueueWatch.Event.LET_IN) {
            letIn();
        }
    }

    /** Ticks on some other screen before the disconnect counts as the player leaving on purpose. */
    private static final int ELSEWHERE_TICKS = 10;

    /** Feeds a chat line to the queue watcher. */
    public void onChat(String text) {
        // A null server means we are not in a world, so chat outside one is ignored.
        if (!enabled() || !queueAlerts.on() || server == null) return;

        // The queue watcher sees the text without § codes.
        QueueWatch.Event event = queue.onChat(stripFormatting(text));
        if (event == QueueWatch.Event.QUEUED) {
            AllavelClient.LOGGER.info("Queue detected on {} (position {})", server, queue.position());
            // A negative position means it is unknown, so the message without a number is shown.
            Toast.show(queue.position() >= 0
                    ? T.tr("enzonicclient.reconnect.queued_position", queue.position())
                    : T.tr("enzonicclient.reconnect.queued"), 3000);
        } else if (event == QueueWatch.Event.LET_IN) {
            letIn();
        }
    }

    private void letIn() {
        // Checked here because the world-change path calls this without checking the settings.
        if (!enabled() || !queueAlerts.on()) return;
        AllavelClient.LOGGER.info("Queue on {} let the player in", server);
        Toast.show(T.tr("enzonicclient.reconnect.let_in", server), 5000);
        // Two notes rather than one.
        if (queueSound.on()) {
            AllavelClient.platform().playAlert(1F);
            // Two pitches, 1.0 then 1.5.
            AllavelClient.platform().playAlert(1.5F);
        }
    }

    /** Removes § formatting codes. */
    private static String stripFormatting(String s) {
        // Each § is removed together with the one character after it. A § at the very end of the
        // text stays.
        return s == null ? null : s.replaceAll("\u00a7.", "");
    }

    private void connect(Platform platform) {
        String address = reconnector.address();
        // Logged before the null check, so a null address still shows up in the log.
        AllavelClient.LOGGER.info("Auto-reconnect: connecting to {} (attempt {})", address, reconnector.attempts());

        if (address == null) return;
        // False means this platform cannot connect from the current screen. ownScreen keeps its
        // old value.
        if (platform.connectTo(address)) {
            // Remember the screen this opened, so tick() does not take it for the player leaving.
            ownScreen = platform.currentScreen();
        } else {
            AllavelClient.LOGGER.warn("Auto-reconnect: this version cannot connect from here");
        }
    }

    /** Whether the reconnect handling covers this screen. */
    public boolean appliesTo(Object screen) {
        return enabled() && autoReconnect.on() && AllavelClient.platform().disconnectKeys(screen) != null;
    }

    // ---- card -------------------------------------------------------------------------

    private static final int CARD_W = 240;
    private static final int CARD_H = 40;

    private boolean showsCard() {
        Reconnector.State s = reconnector.state();
        // With no address the card would have nothing to name or reconnect to.
        return reconnector.address() != null
                && (s == Reconnector.State.WAITING || s == Reconnector.State.CANCELLED || s == Reconnector.State.GAVE_UP);
    }

    public void render(Canvas c, int mouseX, int mouseY) {
        // Called before the early return, so a frame without the card starts with no buttons.
        buttons.begin();
        if (!showsCard()) return;

        long now = System.currentTimeMillis();
        // Leaves 6 px on each side on narrow screens. A canvas 200 wide gives w = 188 and x = 6.
        int w = Math.min(CARD_W, c.width() - 12);
        int x = (c.width() - w) / 2;
        int y = 6;

        c.nextLayer();
        Draw.roundBox(c, x, y, x + w, y + CARD_H, 4, 0xF20C0C0C, 0xFF262626);

        String line = switch (reconnector.state()) {
            case WAITING -> T.tr("enzonicclient.reconnect.countdown",
                    reconnector.address(), reconnector.secondsLeft(now), reconnector.attempts() + 1, attempts.intValue());
            case GAVE_UP -> T.tr("enzonicclient.reconnect.gave_up", reconnector.attempts());
            default -> T.tr("enzonicclient.reconnect.cancelled");
        };
        c.text(Draw.ellipsize(line, w - 12), x + 6, y + 6, 0xFFF5F5F5, false);

        // Connects right away if now() makes the attempt due, without waiting for the next tick.
        buttons.button(c, x + 6, y + 20, T.tr("enzonicclient.reconnect.now"), mouseX, mouseY, () -> {
            long t = System.currentTimeMillis();
            reconnector.now(t);
            if (reconnector.due(t)) connect(AllavelClient.platform());
        });
        if (reconnector.state() == Reconnector.State.WAITING) {
            String cancel = T.tr("enzonicclient.reconnect.cancel");
            buttons.button(c, x + w - 6 - CardButtons.width(cancel), y + 20, cancel, mouseX, mouseY, reconnector::cancel);
        }
    }

    public boolean click(double mx, double my, int button) {
        // Only the left button (0) presses card buttons.
        return button == 0 && buttons.click(mx, my);
    }
}
