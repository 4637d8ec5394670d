package com.allavel.client.ui;

import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.KeyInput;
import com.allavel.client.platform.UiRoot;

/** The recorded world map. */
public final class WorldMapUi implements UiRoot {

    public WorldMapUi(Object parent) {
        // SCAFFOLD
    }

    /** A map centred on a point of a dimension. */
    public static WorldMapUi centredOn(Object parent, double x, double z, String dimension) {
        // SCAFFOLD
        return new WorldMapUi(parent);
    }

    /** A readable name for a dimension id ("namespace:path"). */
    public static String dimensionName(String dimensionId) {
        // SCAFFOLD
        return dimensionId;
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
