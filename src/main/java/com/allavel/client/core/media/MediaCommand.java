/*
 * The fixed set of playback commands a provider may be asked to send.
 */
package com.allavel.client.core.media;

/** The transport keys a provider can turn into a command for the system's media player. */
public enum MediaCommand {
    PLAY_PAUSE, NEXT, PREVIOUS
}
