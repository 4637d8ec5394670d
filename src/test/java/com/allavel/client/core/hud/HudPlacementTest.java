/*
 * Checks HudPlacement's JSON form: writing then reading gives an equal placement, fractional
 * offsets and scale included. Reading returns null rather than throwing for an unknown anchor name
 * or a missing value.
 */
package com.allavel.client.core.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

class HudPlacementTest {

    @Test
    void writtenPlacementReadsBackThroughJson() {
        HudPlacement p = new HudPlacement(Anchor.BOTTOM_RIGHT, -12.5, -40, 1.25);
        String json = p.write().toString();
        assertEquals(p, HudPlacement.read(JsonParser.parseString(json)));
    }

    @Test
    void unknownAnchorOrMissingValueReadsAsNull() {
        // MIDDLE is not an anchor name; the second object lacks y.
        assertNull(HudPlacement.read(JsonParser.parseString("{\"anchor\":\"MIDDLE\",\"x\":0,\"y\":0,\"scale\":1}")));
        assertNull(HudPlacement.read(JsonParser.parseString("{\"anchor\":\"CENTER\",\"x\":0,\"scale\":1}")));
    }
}
