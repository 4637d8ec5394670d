/*
 * Tests how MusicTracks normalizes track keys and maps them to vanilla keys, and which event ids
 * TrackPicker.isMusicEvent accepts.
 */
package com.allavel.client.core.music;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MusicTracksTest {
    @Test
    void trackKeysStayOpenableAndOnlyMusicEventsCount() {
        // The key is trimmed, lower-cased and given the minecraft namespace, and normalizing it
        // again changes nothing.
        String key = MusicTracks.normalize(" Music/Game/Calm1 ");
        assertEquals("minecraft:music/game/calm1", key);
        assertEquals(key, MusicTracks.normalize(key));
        // A minecraft track maps to a key built from its last path segment; another namespace
        // gives null.
        assertEquals("enzonicclient.music.calm1", MusicTracks.vanillaKey(key));
        assertNull(MusicTracks.vanillaKey("othermod:music/game/calm1"));
        // A music event counts, but a music_disc sound does not.
        assertTrue(TrackPicker.isMusicEvent("minecraft:music.overworld.deep_dark"));
        assertFalse(TrackPicker.isMusicEvent("minecraft:music_disc.cat"));
    }
}
