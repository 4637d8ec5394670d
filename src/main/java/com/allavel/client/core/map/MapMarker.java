package com.allavel.client.core.map;

/**
 * An entity shown on the map: its position, kind (0 player, 1 hostile, 2 other), display name,
 * and the player's UUID string, or "" for other entities.
 */
public record MapMarker(double x, double z, int kind, String name, String id) {}
