/*
 * Tests ClipboardImage.command, which picks the program and arguments that put an image file on
 * the clipboard. The choice depends on the OS name and a Wayland flag, and unsupported systems get
 * null.
 */
package com.allavel.client.core.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClipboardImageTest {
    @Test
    void commandPerSystemWithFileAsPathOrOnStdin() {
        // On Wayland, wl-copy is used and the file goes on standard input rather than as an
        // argument.
        ClipboardImage.Command wayland = ClipboardImage.command("Linux", true, "/tmp/a.png");
        assertEquals("wl-copy", wayland.args.get(0));
        assertTrue(wayland.fileOnStdin);
        // On X11 the path is passed as an argument.
        ClipboardImage.Command x11 = ClipboardImage.command("Linux", false, "/tmp/a.png");
        assertFalse(x11.fileOnStdin);
        assertTrue(x11.args.contains("/tmp/a.png"));
        // On Windows the path sits in single quotes in argument 4, with its own apostrophe
        // doubled.
        assertTrue(ClipboardImage.command("Windows 11", false, "C:\\o'k.png").args.get(4).contains("'C:\\o''k.png'"));
        // Mac uses osascript; an unknown system gets null.
        assertEquals("osascript", ClipboardImage.command("Mac OS X", false, "/a.png").args.get(0));
        assertNull(ClipboardImage.command("SunOS", false, "/a.png"));
    }
}
