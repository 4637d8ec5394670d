/*
 * Adapts a UiRoot to a vanilla screen: the constructor stores the root, and each override forwards
 * its event to that root unchanged, apart from wrapping the draw context in a CanvasImpl and
 * packing key data into a KeyInput.
 */
package com.allavel.client.platform;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;

/**
 * Renders and feeds a portable {@link UiRoot} through a vanilla {@code Screen}.
 * Every screen event delegates straight to the root.
 */
public final class BridgeScreen extends class_437 {

    private final UiRoot root;

    public BridgeScreen(UiRoot root) {
        super(class_2561.method_43470("Allavel Client"));
        this.root = root;
    }

    @Override
    protected void method_25426() {
        root.init(field_22789, field_22790);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // A new CanvasImpl wraps each frame's graphics object, so no canvas outlives the frame it
        // draws.
        root.render(new CanvasImpl(graphics), mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        return root.mouseClicked(mx, my, button);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        return root.mouseReleased(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        // The drag deltas dx and dy are dropped; the root sees only the current position and
        // button.
        return root.mouseDragged(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double amount) {
        return root.mouseScrolled(mx, my, amount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The key and scan codes are resolved through class_3675, and the low two modifier bits
        // become the two flags: modifiers 3 sets both, 2 sets only the second.
        return root.keyPressed(new KeyInput(
                class_3675.method_15985(keyCode, scanCode).method_1441(),
                (modifiers & 1) != 0, (modifiers & 2) != 0));
    }

    @Override
    public boolean method_25400(char c, int modifiers) {
        // Modifiers are ignored for typed characters.
        return root.charTyped(c);
    }

    @Override
    public void method_25393() {
        root.tick();
    }

    @Override
    public void method_25432() {
        root.removed();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
