package com.allavel.client.ui;

import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.KeyInput;
import com.allavel.client.platform.UiRoot;

/** The waypoints of the current world. */
public final class WaypointsUi implements UiRoot {

    public WaypointsUi(Object parent) {
        // SCAFFOLD
    }

    @Override
    public void init(int width, int height) {
        // SCAFFOLD
    }

    @Override
    public void render(Canvas canvas, int mouseX, int mouseY, float partialTick) {
        // SCAFFOLD
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // SCAFFOLD
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // SCAFFOLD
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        // SCAFFOLD
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // SCAFFOLD
        return false;
    }

    @Override
    public boolean keyPressed(KeyInput key) {
        // SCAFFOLD
        return false;
    }

    @Override
    public boolean charTyped(int codePoint) {
        // SCAFFOLD
        return false;
    }

    @Override
    public void tick() {
        // SCAFFOLD
    }

    @Override
    public void removed() {
        // SCAFFOLD
    }
}
