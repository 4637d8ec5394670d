/*
 * Base for the client's own screens. It stores the size from init, forwards mouse presses,
 * releases, drags and scrolls to its Ui, and answers Escape by returning to the parent. Subclasses
 * call ui.begin at the start of render and register their widgets with ui while drawing.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.platform.KeyInput;
import com.allavel.client.platform.UiRoot;

/** A client screen over a {@link Ui}: the mouse goes to its widgets, Escape goes back to the parent. */
abstract class UiScreen implements UiRoot {

    final Object parent;
    final Ui ui = new Ui();
    /**
     * These are zero until init and set again on every init, resizes included.
     */
    int width, height;

    UiScreen(Object parent) {
        this.parent = parent;
    }

    /**
     * Hands the stored parent to the platform as the new screen.
     */
    void close() {
        AllavelClient.platform().setScreen(parent);
    }

    @Override
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return ui.dispatchPress(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return ui.dispatchRelease();
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        return ui.dispatchDrag(mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        return ui.dispatchScroll(mouseX, mouseY, amount);
    }

    /** The bridge screen does not close on Escape, so the screen goes back to its parent itself. */
    @Override
    public boolean keyPressed(KeyInput key) {
        if (!key.is("key.keyboard.escape")) return false;
        close();
        return true;
    }

    @Override
    public boolean charTyped(int codePoint) {
        // Typed characters are ignored unless a subclass handles them.
        return false;
    }

    @Override
    public void tick() {
    }

    @Override
    public void removed() {
    }
}
