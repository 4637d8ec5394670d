/*
 * Keeps up to four timed messages in a list guarded by a lock, so show can add to it from any
 * thread. draw drops expired entries and copies the rest under the lock, then lays them out
 * without holding it. render draws only while no screen is open.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.util.Colors;
import com.allavel.client.platform.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Short messages on screen, newest at the bottom right; may be raised from any thread. They are
 * drawn over the HUD, and over a screen by the badge's pass ({@link AllavelBadge#render}).
 */
public final class Toast {

    private static final long DEFAULT_MS = 3000;
    private static final int MAX = 4;

    private record Entry(String text, long start, long end) {}

    private static final List<Entry> LIVE = new ArrayList<>();

    private Toast() {}

    public static void show(String text) {
        show(text, DEFAULT_MS);
    }

    public static void show(String text, long millis) {
        long now = System.currentTimeMillis();
        synchronized (LIVE) {
            LIVE.add(new Entry(text, now, now + millis));
            // A fifth message pushes out the oldest one, whatever time it has left.
            if (LIVE.size() > MAX) LIVE.remove(0);
        }
    }

    /** Draws the toasts still showing; over a screen the badge's pass draws them instead. */
    public static void render(Canvas c) {
        if (AllavelClient.platform().currentScreen() == null) draw(c);
    }

    static void draw(Canvas c) {
        long now = System.currentTimeMillis();
        List<Entry> shown;
        synchronized (LIVE) {
            LIVE.removeIf(e -> e.end <= now);
            shown = new ArrayList<>(LIVE);
        }
        int y = c.height() - 6;
        // Walks from the newest message so it is placed lowest, with each older one above it.
        // Alpha is the least of 1, elapsed / 150 and remaining / 300, so 75 ms in gives 0.5, and
        // 150 ms left also gives 0.5.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Entry e = shown.get(i);
            // Fades in over 150 ms and out over the last 300 ms.
            double a = Math.min(1, Math.min((now - e.start) / 150.0, (e.end - now) / 300.0));
            String text = Draw.ellipsize(e.text, c.width() - 24);
            int w = Draw.textWidth(text) + 14;
            int x = c.width() - 6 - w;
            y -= 16;
            Draw.roundBox(c, x, y, x + w, y + 16, 3, Colors.fade(0xF20C0C0C, a), Colors.fade(0xFF262626, a));
            c.fill(x + 1, y + 4, x + 3, y + 12, Colors.fade(Widgets.ACCENT, a));
            c.text(text, x + 8, y + 4, Draw.textAlpha(Colors.fade(Widgets.TEXT, a)), false);
            // Each toast takes 16 px plus a 4 px gap.
            y -= 4;
        }
    }
}
