package com.allavel.client.platform;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Dynamic textures for the world map tiles. Each tile gets its own id and a
 * NativeImage-backed texture registered with the TextureManager; {@code upload}
 * repacks the core's ARGB into ABGR and rewrites the pixels in place.
 */
public final class MapTexturesImpl implements MapTextures {

    private int next;

    @Override
    public Object create(int size) {
        // next only grows, so ids are never reused; the third tile created is worldmap/tile_2.
        class_2960 id = new class_2960("enzonicclient", "worldmap/tile_" + next++);
        class_1043 texture = new class_1043(size, size, true);
        class_310.method_1551().method_1531().method_4616(id, texture);
        // Handle layout is [id, size, texture]; upload, release and id depend on these indexes.
        return new Object[] {id, size, texture};
    }

    @Override
    public void upload(Object handle, int[] argb) {
        Object[] h = (Object[]) handle;
        class_1043 texture = (class_1043) h[2];
        class_1011 pixels = texture.method_4525();
        if (pixels == null) return; // no pixel buffer
        int size = (Integer) h[1];
        // argb is row-major and needs at least size * size entries; pixel (x, y) is argb[y * size
        // + x].
        for (int y = 0; y < size; y++) {
            int row = y * size;
            for (int x = 0; x < size; x++) {
                int c = argb[row + x];
                // Swaps red and blue while keeping alpha and green, so 0xFF112233 becomes
                // 0xFF332211.
                pixels.method_4305(x, y,
                        (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16));
            }
        }
        texture.method_4524();
    }

    @Override
    public void release(Object handle) {
        // After release the id is unregistered and the handle must not be used again.
        class_310.method_1551().method_1531().method_4615((class_2960) ((Object[]) handle)[0]);
    }

    static class_2960 id(Object handle) {
        return (class_2960) ((Object[]) handle)[0];
    }
}
