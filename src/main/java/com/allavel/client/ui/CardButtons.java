/*
 * Keeps the rectangle and action of every text button drawn since the last begin, so a later click
 * can be matched to what was drawn. Each frame calls begin and then button once per label,
 * chaining the returned right edges to lay buttons out left to right. click runs at most one
 * recorded action.
 */
package com.allavel.client.ui;

import com.allavel.client.core.hud.Rect;
import com.allavel.client.platform.Canvas;

import java.util.ArrayList;
import java.util.List;

/** Text buttons on cards drawn over game screens, forgotten at each {@link #begin()}. */
public final class CardButtons {

    private record Button(Rect rect, Runnable action) {}

    private final List<Button> buttons = new ArrayList<>();

    public void begin() {
        buttons.clear();
    }

    /** Draws a button 14 px high and returns its right edge. */
    public int button(Canvas c, int x, int y, String label, int mouseX, int mouseY, Runnable action) {
        // The width is the label's text width plus 6 px on each side, which matches the text drawn
        // at x + 6.
        Rect r = new Rect(x, y, width(label), 14);
        boolean hover = r.contains(mouseX, mouseY);
        Draw.roundBox(c, x, y, x + r.w(), y + 14, 3, hover ? 0xFF1F1F1F : Widgets.FIELD,
                hover ? Widgets.ACCENT : Widgets.EDGE);
        c.text(label, x + 6, y + 3, hover ? Widgets.ACCENT : Widgets.TEXT, false);
        buttons.add(new Button(r, action));
        return x + r.w();
    }

    /** Runs the button under the point; true when one was hit. */
    public boolean click(double mouseX, double mouseY) {
        // Buttons are tested in drawing order, so where two overlap, the one drawn first wins and
        // only its action runs.
        for (Button b : buttons) {
            if (b.rect.contains(mouseX, mouseY)) {
                b.action.run();
                return true;
            }
        }
        return false;
    }

    public static int width(String label) {
        return Draw.textWidth(label) + 12;
    }
}
