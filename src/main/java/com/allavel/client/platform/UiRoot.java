/*
 * Contract between a client screen and Platform.wrap, which turns it into a game screen and
 * forwards init, rendering, input, tick and removal to it; AllavelBadge opens MenuUi this way.
 */
package com.allavel.client.platform;

/** A client screen; {@link Platform#wrap} shows it and forwards every screen event to it. */
public interface UiRoot {
    /** Runs on every init and resize. */
    void init(int width, int height);
    void render(Canvas canvas, int mouseX, int mouseY, float partialTick);
    boolean mouseClicked(double mouseX, double mouseY, int button);
    boolean mouseReleased(double mouseX, double mouseY, int button);
    boolean mouseDragged(double mouseX, double mouseY, int button);
    boolean mouseScrolled(double mouseX, double mouseY, double amount);
    /**
     * Keys arrive by name as KeyInput, together with their shift and control flags.
     */
    boolean keyPressed(KeyInput key);
    boolean charTyped(int codePoint);
    void tick();
    /** Runs when the screen is replaced. */
    void removed();
}
