/*
 * Checks that a waypoint share inside a chat line is found with its name cleaned, and that its
 * link parses back to the same coordinates.
 */
package com.allavel.client.core.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChatCoordsTest {

    @Test
    void findsAWaypointInAChatLineWithItsNameCleanedAndLinksIt() {
        ChatCoords.Coords c = ChatCoords.find(
                "<Steve> xaero-waypoint:\u00a7cBase^col^\u202eOne:B:100:~:-20:6:false:0");
        // The "~" height reads as a null y, and "^col^" in the name becomes a colon.
        assertEquals(new ChatCoords.Coords(100, null, -20, "Base:One"), c);
        assertEquals(c, ChatCoords.parseLink(ChatCoords.link(c)));
    }
}
