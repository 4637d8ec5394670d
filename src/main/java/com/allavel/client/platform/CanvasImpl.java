/*
 * Implements Canvas on the single class_332 instance passed to the constructor, which callers such
 * as BridgeScreen and FabricPlatform create for each frame. Fill, text, item and sprite calls draw
 * through that instance. Transform calls change its method_51448 stack, so every push needs a
 * matching pop, and every scissor needs a matching endScissor. The sprite method sets a colour
 * tint before drawing and resets it to white afterwards.
 */
package com.allavel.client.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1058;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7833;

/** {@link Canvas} over a vanilla {@link class_332}. All calls go straight to
 *  the {@link class_332} instance. */
public final class CanvasImpl implements Canvas {

    private final class_332 graphics;

    public CanvasImpl(class_332 graphics) {
        this.graphics = graphics;
    }

    @Override public int width() { return graphics.method_51421(); }

    @Override public int height() { return graphics.method_51443(); }

    @Override
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        // Inverted, zero-size and fully transparent fills are skipped: x1 = x2 = 5 draws nothing,
        // and neither does 0x00FFFFFF, whose top byte is 0.
        if (x2 <= x1 || y2 <= y1 || (argb >>> 24) == 0) return;
        graphics.method_25294(x1, y1, x2, y2, argb);
    }

    @Override
    public void batch(Runnable fillsOnly) {
        graphics.method_51741(fillsOnly);
    }

    /** Draws {@code count} rectangles, five ints each, in one batch. */
    @Override
    public void fills(int[] rects, int count) {
        // All rectangles are drawn inside one method_51741 call, and each one goes through fill,
        // so fill's skip rules still apply.
        graphics.method_51741(() -> {
            for (int i = 0; i < count; i++) {
                // Rectangle i sits at rects[5i..5i+4] as x1, y1, x2, y2, argb, so i = 2 reads
                // indices 10 to 14. A count above rects.length / 5 runs past the array.
                int o = i * 5;
                fill(rects[o], rects[o + 1], rects[o + 2], rects[o + 3], rects[o + 4]);
            }
        });
    }

    @Override
    public void gradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        graphics.method_25296(x1, y1, x2, y2, top, bottom);
    }

    @Override
    public void text(String text, int x, int y, int argb, boolean shadow) {
        graphics.method_51433(class_310.method_1551().field_1772, text, x, y, argb, shadow);
    }

    /**
     * Static and shared by every instance; it caches one id per icon name, and entries are never
     * removed.
     */
    private static final java.util.Map<String, class_2960> ICONS = new java.util.HashMap<>();

    @Override
    public void sprite(String name, int x, int y, int w, int h, int textureSize, int argb) {
        // The name becomes a path under the enzonicclient namespace, so "gear" maps to
        // textures/gui/icons/gear.png.
        class_2960 id = ICONS.computeIfAbsent(name,
                n -> new class_2960("enzonicclient", "textures/gui/icons/" + n + ".png"));
        RenderSystem.enableBlend();
        // The argb channels become 0..1 floats. For 0x80FF0000 this gives r = 1, g = 0, b = 0 and
        // a = 128/255 ≈ 0.5; the unsigned shift keeps alpha from going negative.
        RenderSystem.setShaderColor(
                ((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f,
                (argb & 0xFF) / 255f, (argb >>> 24) / 255f);
        // The whole textureSize square, from (0, 0), is stretched to fill w by h.
        graphics.method_25293(id, x, y, w, h, 0, 0, textureSize, textureSize,
                textureSize, textureSize);
        // The tint is reset to white so that later draws are not coloured by it.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    @Override
    public void mapTexture(Object handle, int x1, int y1, int x2, int y2, int size) {
        // Empty or inverted rectangles draw nothing.
        if (x2 <= x1 || y2 <= y1) return;
        RenderSystem.enableBlend();
        // The handle must come from MapTexturesImpl.create. The whole size by size tile is scaled
        // to fit the rectangle.
        graphics.method_25293(MapTexturesImpl.id(handle), x1, y1,
                x2 - x1, y2 - y1, 0, 0, size, size, size, size);
    }

    @Override
    public void item(ItemView item, int x, int y) {
        // item.stack must hold a class_1799, or the cast throws.
        class_1799 stack = (class_1799) item.stack;
        graphics.method_51427(stack, x, y);
    }

    @Override
    public void itemOverlay(ItemView item, int x, int y) {
        class_1799 stack = (class_1799) item.stack;
        graphics.method_51431(class_310.method_1551().field_1772, stack, x, y);
    }

    @Override
    public void effectIcon(EffectView view, int x, int y, int size) {
        class_1293 effect = (class_1293) view.handle;
        class_1058 sprite = class_310.method_1551().method_18505()
                .method_18663(effect.method_5579());
        graphics.method_25298(x, y, 0, size, size, sprite);
    }

    @Override
    public void push() {
        graphics.method_51448().method_22903();
    }

    @Override
    public void pop() {
        graphics.method_51448().method_22909();
    }

    @Override
    public void translate(float x, float y) {
        graphics.method_51448().method_46416(x, y, 0);
    }

    @Override
    public void scale(float s) {
        graphics.method_51448().method_22905(s, s, 1f);
    }

    @Override
    public void scissor(int x1, int y1, int x2, int y2) {
        graphics.method_44379(x1, y1, x2, y2);
    }

    @Override
    public void endScissor() {
        graphics.method_44380();
    }

    @Override
    public void nextLayer() {
        // No layering here; draws are painted in call order.
    }

    /** Moves later draws along z by the given offset. */
    @Override
    public void raise(float z) {
        graphics.method_51448().method_46416(0, 0, z);
    }

    @Override
    public void rotate(float degrees) {
        graphics.method_51448().method_22907(
                class_7833.field_40718.rotationDegrees(degrees));
    }

    @Override
    public void richText(Object text, int x, int y, int argb, boolean shadow) {
        // Styled class_2561 text keeps its styling; any other non-null object is drawn through
        // toString, and null draws nothing.
        if (text instanceof class_2561 c) {
            graphics.method_51439(class_310.method_1551().field_1772, c, x, y, argb, shadow);
        } else if (text != null) {
            graphics.method_51433(class_310.method_1551().field_1772, text.toString(), x, y, argb, shadow);
        }
    }
}
