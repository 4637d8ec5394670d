/*
 * Lets the user move and resize HUD panels directly. Each frame renders every enabled HUD module,
 * outlines its bounds and registers a drag area and a scroll area on them. Both actions end in
 * place, which clamps the rectangle to the screen, turns it into the module's placement through
 * HudRenderer.placementFor and marks the config dirty. The config is saved once, when the screen
 * is removed.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.config.ConfigManager;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.hud.HudRenderer;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;

/**
 * The HUD editor: the enabled HUD panels are drawn over a dimmed screen; dragging one moves it
 * (kept on screen, stored as the nearest anchor plus offset) and the wheel over one scales it.
 * Escape goes back to the menu it came from.
 */
public final class HudEditorUi extends UiScreen {

    private static final double SCALE_STEP = 0.1;

    public HudEditorUi(MenuUi parent) {
        super(parent);
    }

    @Override
    public void render(Canvas canvas, int mouseX, int mouseY, float partialTick) {
        ui.begin(canvas, mouseX, mouseY);
        canvas.fill(0, 0, width, height, 0x60000000);
        Draw.centeredText(canvas, T.tr("enzonicclient.editor.hint"), width / 2, height / 2 - 4, Widgets.MUTED, true);
        for (HudModule m : AllavelClient.modules().hud()) {
            if (!m.enabled()) continue;
            m.render(canvas);
            Rect b = m.bounds();
            // A module that reports no bounds is drawn but cannot be moved or scaled.
            if (b == null) continue;
            boolean hover = ui.hover(b.x(), b.y(), b.w(), b.h());
            Draw.outline(canvas, b.x() - 1, b.y() - 1, b.x() + b.w() + 1, b.y() + b.h() + 1,
                    hover ? Widgets.ACCENT : 0x80FFFFFF);
            // The grab point is taken at the press, the drag's first call.
            double[] grab = {Double.NaN, 0};
            ui.drag(b.x(), b.y(), b.w(), b.h(), (x, y) -> {
                if (Double.isNaN(grab[0])) {
                    grab[0] = x - b.x();
                    grab[1] = y - b.y();
                }
                // The panel keeps the offset from the pointer that it had when grabbed, so its
                // corner does not jump to the pointer.
                place(m, new Rect((int) Math.round(x - grab[0]), (int) Math.round(y - grab[1]), b.w(), b.h()));
            });
            // The bounds are the drawn, scaled size; dividing by the scale gives the unscaled
            // size, so 100 px at scale 1.25 is 80 px.
            double drawn = m.placement().scale();
            ui.scroll(b.x(), b.y(), b.w(), b.h(), amount -> scale(m, b.w() / drawn, b.h() / drawn, amount));
        }
    }

    /** Stores the panel at this scaled rect, pushed back inside the screen. */
    private void place(HudModule m, Rect r) {
        int x = Math.max(0, Math.min(r.x(), width - r.w()));
        int y = Math.max(0, Math.min(r.y(), height - r.h()));
        m.placement().copyFrom(HudRenderer.placementFor(new Rect(x, y, r.w(), r.h()), m.placement().scale(), width, height));
        ConfigManager.markDirty();
    }

    /** Scales the panel of this unscaled size one step per notch. */
    private void scale(HudModule m, double w, double h, double amount) {
        HudPlacement p = m.placement();
        // One 0.1 step per wheel event, whatever the event's magnitude; only the sign sets the
        // direction.
        p.setScale(p.scale() + Math.signum(amount) * SCALE_STEP);
        // HudRenderer.rect gives the rectangle at the new scale, which place then clamps and
        // stores.
        place(m, HudRenderer.rect(p, (int) Math.round(w), (int) Math.round(h), width, height));
    }

    @Override
    void close() {
        // The parent must be a MenuUi for this cast, because it is wrapped into a platform screen.
        AllavelClient.platform().setScreen(AllavelClient.platform().wrap((MenuUi) parent));
    }

    @Override
    public void removed() {
        // Writes the config once, when the screen goes away, rather than on every drag step.
        ConfigManager.saveIfDirty();
    }
}
