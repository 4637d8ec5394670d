/*
 * Gives modules one interface to the running game, grouped into state, items, keys, flags, food,
 * camera, world and map queries. Values cross it as plain numbers and strings or as this package's
 * small view classes. Game objects travel as opaque Object handles that only other calls
 * interpret, as when movementEntity's result is passed to position.
 */
package com.allavel.client.platform;

import com.allavel.client.core.map.MapMarker;
import com.allavel.client.core.map.ViewProjection;

import java.util.List;

/** The running game as the modules see it: player, world, items, keys and camera. */
public interface Game {

    /** Game abilities that not every version has. */
    enum Feature { BLOCK_OUTLINE_WIDTH }

    /**
     * Guards version-specific calls; the enum has one feature, BLOCK_OUTLINE_WIDTH.
     */
    boolean supports(Feature feature);

    // State
    boolean hasPlayer();
    boolean inWorld();
    boolean singleplayer();
    int fps();
    /** Round trip in ms, or -1 when unknown. */
    int ping();
    double playerX();
    double playerY();
    double playerZ();
    String playerName();
    String facing();
    String biomeName();
    String serverAddress();
    String serverMotd();
    /**
     * An opaque handle; position turns it into x, y and z.
     */
    Object movementEntity();
    /** x, y, z of an entity handle. */
    double[] position(Object entity);

    // Items
    ItemView mainHand();
    ItemView offHand();
    List<ItemView> armor();
    ItemCount countItems(String kind);
    List<EffectView> effects();
    /** The 27 slots of a container item (null for empty ones), or null. */
    List<ItemView> containerContents(ItemView item);
    String itemId(ItemView item);
    String itemName(ItemView item);

    // Keys
    boolean keyDown(VanillaKey key);
    String keyLabel(VanillaKey key);
    /**
     * ToggleSprintModule passes this name to Keys.inGamePressCount and to its latch.
     */
    String keyName(VanillaKey key);
    boolean consumeKeyClick(VanillaKey key);
    /**
     * ToggleSprintModule calls this both to hold sprint down and to put back the physical state.
     */
    void setKeyDown(VanillaKey key, boolean down);
    /** Whether vanilla's own toggle option is on for the key. */
    boolean vanillaToggle(VanillaKey key);

    // Flags
    boolean sneaking();
    boolean sprinting();
    boolean spectator();
    boolean firstPerson();
    boolean smoothCamera();
    void setSmoothCamera(boolean on);

    // Food and packs
    List<String> resourcePacks();
    int foodLevel();
    float saturation();
    /** NaN when unknown. */
    float exhaustion();
    float health();
    /** Null for anything that is not food. */
    FoodValues foodValues(ItemView item, boolean includeCake);
    boolean canEat(FoodValues food);
    boolean riskyFood(ItemView item);

    // Camera
    float yaw();
    float pitch();
    int cameraMode();
    void setCameraMode(int mode);
    ViewProjection worldView();
    /** x, y, z, then the two camera angles. */
    double[] cameraPose();

    // World
    String dimension();
    String worldKey();
    String legacyWorldKey();
    /**
     * ToggleSprintModule releases its latch while this is true.
     */
    boolean dead();

    // Map
    boolean sampleChunk(int chunkX, int chunkZ, int[] colors, int[] heights);
    boolean hasCeiling();
    int skyLightAtHead();
    boolean sampleCaveChunk(int chunkX, int chunkZ, int topY, int[] colors, int[] heights);
    List<double[]> visibleEntities(double radius, boolean lineOfSight);
    List<MapMarker> visibleMarkers(double radius, boolean lineOfSight);
    List<int[]> spawnSpots(int radius, int limit);
}
