/*
 * Covers the lifecycle of map tile textures: create returns a handle for a size by size texture,
 * upload fills it with size * size ARGB ints, release frees it, and Canvas.mapTexture draws it.
 */
package com.allavel.client.platform;

/** Square dynamic textures for map tiles. */
public interface MapTextures {
    Object create(int size);
    /** Row-major, size x size. */
    void upload(Object handle, int[] argb);
    void release(Object handle);
}
