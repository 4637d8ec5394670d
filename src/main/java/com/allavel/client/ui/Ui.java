/*
 * Holds immediate-mode UI state: each render starts with begin, then the drawing code asks hover
 * and registers click, drag and scroll regions as it draws. Later input is matched against the
 * last render's regions, newest first, so later-drawn widgets take precedence. A drag captured on
 * press keeps receiving moves until release, and animations persist across frames keyed by id.
 */
package com.allavel.client.ui;

import com.allavel.client.core.anim.Animation;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.core.util.Colors;
import com.allavel.client.platform.Canvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Ui {

    public interface Click { void click(int button); }
    public interface Drag { void drag(double mx, double my); }
    public interface Scroll { void scroll(double amount); }

    /**
     * Each hit holds one handler, the other two null; contains is half-open, so x=0 with w=10
     * covers 0 up to but not including 10.
     */
    private static final class Hit {
        final int x, y, w, h; final Click click; final Drag drag; final Scroll scroll;
        Hit(int x, int y, int w, int h, Click click, Drag drag, Scroll scroll) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.click = click; this.drag = drag; this.scroll = scroll;
        }
        boolean contains(double px, double py) { return px >= x && px < x + w && py >= y && py < y + h; }
    }

    public Canvas c;
    public int mx, my;
    public long now;
    public double alpha = 1;
    /** When false, hover() is false and no input hit is registered. */
    public boolean interactive = true;

    private final List<Hit> hits = new ArrayList<>();
    private final Map<String, Animation> anims = new HashMap<>();
    /**
     * Not reset by begin; it stays in force across renders until setBlocker(null).
     */
    private Rect blocker;
    private boolean overlay;
    /**
     * Survives begin, so a drag continues across frames until dispatchRelease.
     */
    private Drag activeDrag;

    /** Call at the start of every render. */
    public void begin(Canvas canvas, int mouseX, int mouseY) {
        this.c = canvas; this.mx = mouseX; this.my = mouseY;
        this.now = System.nanoTime();
        hits.clear(); alpha = 1; interactive = true; overlay = false;
    }

    /** Until cleared, hover is suppressed inside this rect, except after beginOverlay. */
    public void setBlocker(Rect r) { this.blocker = r; }

    /** Everything from here on is an overlay: never blocked, and its hits win picks. */
    public void beginOverlay() { this.overlay = true; }

    public int col(int argb) { return alpha >= 1 ? argb : Colors.fade(argb, alpha); }

    public int textCol(int argb) { return Draw.textAlpha(col(argb)); }

    public boolean hover(int x, int y, int w, int h) {
        if (!interactive) return false;
        if (!overlay && blocker != null && blocker.contains(mx, my)) return false;
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public double anim(String id, double target, long durationMs) {
        // computeIfAbsent reuses the existing Animation, so durationMs only matters on the first
        // call for an id.
        Animation a = anims.computeIfAbsent(id, k -> new Animation(target, durationMs));
        a.animateTo(target, now);
        return a.value(now);
    }

    /**
     * Registration is skipped while interactive is false, so those regions get no input.
     */
    public void click(int x, int y, int w, int h, Click click) { if (interactive) hits.add(new Hit(x, y, w, h, click, null, null)); }
    public void drag(int x, int y, int w, int h, Drag drag) { if (interactive) hits.add(new Hit(x, y, w, h, null, drag, null)); }
    public void scroll(int x, int y, int w, int h, Scroll scroll) { if (interactive) hits.add(new Hit(x, y, w, h, null, null, scroll)); }

    /** A press goes to the most recently registered (topmost) hit. Returns true if handled. */
    public boolean dispatchPress(double mx, double my, int button) {
        // A containing hit with no handler for this press, such as a scroll-only hit, is passed
        // over so older hits beneath it get a chance.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (!h.contains(mx, my)) continue;
            // Drag hits answer only button 0 and receive the press point at once, before any move.
            if (h.drag != null && button == 0) { activeDrag = h.drag; h.drag.drag(mx, my); return true; }
            if (h.click != null) { h.click.click(button); return true; }
        }
        return false;
    }

    public boolean dispatchDrag(double mx, double my) {
        if (activeDrag == null) return false;
        // Moves reach the captured handler even after the pointer leaves its rect.
        activeDrag.drag(mx, my); return true;
    }

    public boolean dispatchRelease() { boolean was = activeDrag != null; activeDrag = null; return was; }

    public boolean dragging() { return activeDrag != null; }

    public boolean dispatchScroll(double mx, double my, double vAmount) {
        // Only scroll hits count, so a click hit drawn on top does not stop scrolling a region
        // below it.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (h.scroll != null && h.contains(mx, my)) { h.scroll.scroll(vAmount); return true; }
        }
        return false;
    }
}
