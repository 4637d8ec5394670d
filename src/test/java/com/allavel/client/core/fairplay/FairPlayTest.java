/*
 * Checks how a fair-play policy is parsed from a JSON payload or a marked chat line. Missing keys
 * mean allowed, and toString lists the disallowed features or says all are allowed. Malformed
 * input gives null rather than a partial policy.
 */
package com.allavel.client.core.fairplay;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FairPlayTest {
    @Test
    void payloadFlagsWithMissingKeysAllowed() {
        // freelook is absent from the payload, so it stays allowed.
        FairPlay.Policy p = FairPlay.parse("{\"soundradar\":false,\"worldmap\":true}".getBytes(StandardCharsets.UTF_8));
        assertFalse(p.soundsAllowed());
        assertTrue(p.freelookAllowed());
        assertTrue(p.worldMapAllowed());
        assertEquals("soundradar disallowed", p.toString());
        assertEquals("all allowed", FairPlay.ALL_ALLOWED.toString());
    }

    @Test
    void chatLineWithMarkerSetsPolicy() {
        // The marker is still found after a leading formatting code, and several disallowed flags
        // are listed comma-separated.
        FairPlay.Policy p = FairPlay.fromChat("\u00a70enzonicclient:fairplay {\"freelook\":false,\"worldmap\":false}");
        assertEquals("freelook, worldmap disallowed", p.toString());
        // A chat line without the marker gives null, not a policy.
        assertNull(FairPlay.fromChat("<Alex> {\"freelook\":false}"));
    }

    @Test
    void malformedPolicyIsNull() {
        // Cut-off JSON, a non-object root and a non-boolean value each give null.
        assertNull(FairPlay.parse("{\"freelook\":".getBytes(StandardCharsets.UTF_8)));
        assertNull(FairPlay.parse("[false]".getBytes(StandardCharsets.UTF_8)));
        assertNull(FairPlay.fromChat("enzonicclient:fairplay {\"freelook\":{}}"));
    }
}
