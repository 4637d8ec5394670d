/*
 * Lets client features act on the open singleplayer world. Online uses folder, saveAndHold,
 * releaseSaving and leaveAndConnect for the launcher's backup and join messages.
 */
package com.allavel.client.platform;

/** The singleplayer world: its folder, LAN publishing, saving and switching. */
public interface LocalWorld {
    String folder();
    String levelName();

    boolean published();
    /** -1 when not published. */
    int publishedPort();
    boolean lanGameMode();
    boolean canUnpublish();
    /** Game mode 0..3; returns the port or -1. */
    int publish(int gameMode, boolean cheats);
    boolean unpublish();

    /** Saves everything, then holds saving until {@link #releaseSaving()}. */
    void saveAndHold() throws Exception;
    /**
     * Online calls this on backup_done, and from tick when the bridge ends while saving is held.
     */
    void releaseSaving();
    void leaveAndConnect(String address, String name);
}
