/*
 * A state machine driven by outside calls. connected and leftOnPurpose reset it. disconnected
 * decides, for each new disconnect screen, whether to wait, stay idle or give up. due fires the
 * waiting attempt once its time has come. The attempt count carries across disconnects and is
 * cleared only by connected or leftOnPurpose, which is how maxAttempts caps a run of failures.
 */
package com.allavel.client.core.info;

import java.util.List;
import java.util.Set;

/**
 * Auto-reconnect state: remembers the server the player was on, and after a disconnect counts
 * down to each attempt until one gets back into a world or the attempts run out.
 */
public final class Reconnector {
    public enum State { IDLE, WAITING, CONNECTING, CANCELLED, GAVE_UP }

    /** Disconnect keys that mean the connection dropped, rather than the server removing the player. */
    private static final Set<String> DROPPED = Set.of("disconnect.timeout", "disconnect.endOfStream",
            "disconnect.genericReason", "disconnect.overflow", "disconnect.closed",
            "multiplayer.disconnect.server_shutdown", "connect.failed");

    private State state = State.IDLE;
    private String address;
    /** The disconnect screen last seen; a different one is a new disconnect. */
    private Object screen;
    private int attempts;
    private long dueAt;

    /** In a world on {@code address}: any attempts so far have succeeded. */
    public void connected(String address, long now) {
        this.address = address;
        state = State.IDLE;
        attempts = 0;
        screen = null;
    }

    /** The player left the server themselves: there is nothing to reconnect to. */
    public void leftOnPurpose() {
        address = null;
        state = State.IDLE;
        attempts = 0;
        screen = null;
    }

    /**
     * On a disconnect screen. A screen not seen before is a new disconnect: it starts the
     * countdown when auto-reconnect is on and the reason qualifies ("any", or "dropped" with one
     * of the dropped keys), or gives up once {@code maxAttempts} attempts have been made.
     */
    public State disconnected(Object screen, List<String> keys, String reconnectOn, boolean auto,
                              int maxAttempts, long delayMs, long now) {
        // Repeated calls for the same screen return the current state without restarting the
        // countdown.
        if (screen == this.screen) return state;
        this.screen = screen;
        // One dropped key is enough; under any setting other than "any", a disconnect with none of
        // them gets no attempt.
        boolean qualifies = "any".equals(reconnectOn) || keys.stream().anyMatch(DROPPED::contains);
        if (!auto || address == null || !qualifies) {
            state = State.IDLE;
        } else if (attempts >= maxAttempts) {
            state = State.GAVE_UP;
        } else {
            state = State.WAITING;
            dueAt = now + delayMs;
        }
        return state;
    }

    /** True once per attempt when its time has come; the attempt is then counted. */
    public boolean due(long now) {
        if (state != State.WAITING || now < dueAt) return false;
        // Counted when fired, before the connection result is known, so a failure's disconnect
        // screen already sees the raised count.
        attempts++;
        state = State.CONNECTING;
        return true;
    }

    /** Makes the next attempt due at once, also after a cancel or giving up. */
    public void now(long now) {
        // Acts only from these states; from IDLE or CONNECTING it does nothing.
        if (state == State.WAITING || state == State.CANCELLED || state == State.GAVE_UP) {
            state = State.WAITING;
            dueAt = now;
        }
    }

    public void cancel() {
        if (state == State.WAITING) state = State.CANCELLED;
    }

    public State state() {
        return state;
    }

    public int attempts() {
        return attempts;
    }

    public String address() {
        return address;
    }

    /** Whole seconds until the next attempt, rounded up. */
    public long secondsLeft(long now) {
        // Rounds up, so 1001 ms left shows as 2 s; once the time has passed, the result stays at
        // 0.
        return Math.max(0, (dueAt - now + 999) / 1000);
    }
}
