// Stand-in for the game's render system: the render state it is given, drawing nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean blend;
    public static final float[] shaderColor = {1, 1, 1, 1};

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    /**
     * Only records the values, and no GL state changes, unlike the game's RenderSystem.
     */
    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }
}
