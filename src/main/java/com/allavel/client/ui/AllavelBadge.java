/*
 * Hooks the client into every game screen through three calls: appliesTo at screen init, render on
 * each frame and click on mouse presses. render draws the badge only on the title screen and pause
 * menu, lets each module card draw where it applies, and finishes with toasts. click offers the
 * press to the badge first, then to the cards in a fixed order, and reports whether any of them
 * took it.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.module.ModuleRegistry;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Platform;

/**
 * The client's pass over game screens: the badge on the title screen and the pause menu, which
 * opens the menu with that screen as parent; the module cards (death recap, reconnect, container
 * search and buttons, item previews) where each applies; and the toasts, over every screen.
 */
public final class AllavelBadge {

    private AllavelBadge() {}

    /**
     * Asked once per screen init. Every screen takes the pass, since toasts show over all of them
     * and a card may start to apply later on the same screen. The container search binds the
     * screen here.
     */
    public static boolean appliesTo(Object screen) {
        // Called for its side effect only; its result is ignored.
        AllavelClient.modules().containerSearch.appliesTo(screen);
        // Only a null screen is refused.
        return screen != null;
    }

    private static boolean badged(Object screen) {
        Platform p = AllavelClient.platform();
        return p.isTitleScreen(screen) || p.isPauseMenu(screen);
    }

    private static Rect badge() {
        // The width covers a 5 px inset, the 14 px icon, a 2 px gap, the text and 5 px on the
        // right: with a 40 px title the badge is 66 wide and the text ends 5 px before its right
        // edge.
        return new Rect(6, 6, Draw.textWidth(T.tr("enzonicclient.name")) + 26, 18);
    }

    public static void render(Object screen, Canvas canvas, int mouseX, int mouseY) {
        ModuleRegistry m = AllavelClient.modules();
        // The border and the title both take the accent colour while the mouse is over the badge.
        if (badged(screen)) {
            Rect b = badge();
            boolean hover = b.contains(mouseX, mouseY);
            Draw.roundBox(canvas, b.x(), b.y(), b.x() + b.w(), b.y() + b.h(), 4, 0xF20C0C0C,
                    hover ? Widgets.ACCENT : 0xFF262626);
            canvas.icon("logo", b.x() + 5, b.y() + 2, 14, Widgets.ACCENT);
            canvas.text(T.tr("enzonicclient.name"), b.x() + 21, b.y() + 5, hover ? Widgets.ACCENT : Widgets.TEXT, false);
        }
        if (m.deathRecap.appliesTo(screen)) m.deathRecap.render(screen, canvas, mouseX, mouseY);
        if (m.reconnect.appliesTo(screen)) m.reconnect.render(canvas, mouseX, mouseY);
        // These three take the screen and decide for themselves whether they apply.
        m.containerSearch.render(screen, canvas, mouseX, mouseY);
        m.containers.render(screen, canvas, mouseX, mouseY);
        m.itemTooltips.render(screen, canvas, mouseX, mouseY);
        // Drawn last so that toasts cover the badge and every card.
        Toast.draw(canvas);
    }

    /** True when the click is consumed. */
    public static boolean click(Object screen, double x, double y, int button) {
        ModuleRegistry m = AllavelClient.modules();
        // Any button on the badge is consumed, so the screen underneath never sees it, but only
        // the left button opens the menu.
        if (badged(screen) && badge().contains(x, y)) {
            Platform p = AllavelClient.platform();
            // The current screen becomes MenuUi's parent.
            if (button == 0) p.setScreen(p.wrap(new MenuUi(screen)));
            return true;
        }
        // || stops at the first handler that returns true, so an earlier card shadows the later
        // ones; itemTooltips takes no clicks.
        return m.deathRecap.appliesTo(screen) && m.deathRecap.click(x, y, button)
                || m.reconnect.appliesTo(screen) && m.reconnect.click(x, y, button)
                || m.containerSearch.click(screen, x, y, button)
                || m.containers.click(screen, x, y, button);
    }
}
