/*
 * Checks the client's UI rules once a UiKit.start has run on a temporary folder. The first test
 * checks that every module has a name, a description and an icon image, and that every setting and
 * every choice option has text in UiKit.lang(). The second test pins how Draw.ellipsize cuts text
 * to a pixel width and how Draw.textAlpha treats alpha. The third test paints one Draw.roundBox
 * onto a recording class_332 and counts how many fill rectangles cover each pixel.
 */
package com.allavel.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.ModuleState;
import com.allavel.client.core.config.Setting;
import com.allavel.client.module.Module;
import com.allavel.client.platform.CanvasImpl;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UiRulesTest {

    /**
     * JUnit creates a fresh empty folder for every test method and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void everyModuleSettingAndOptionHasItsText() {
        UiKit.start(dir);
        Map<String, String> lang = UiKit.lang();
        // Missing keys are gathered rather than asserted one by one, so a single failure lists all
        // of them.
        List<String> missing = new ArrayList<>();
        for (Module m : AllavelClient.modules().all())
            for (String k : new String[] {"module." + m.id(), "module." + m.id() + ".desc"})
                if (!lang.containsKey("enzonicclient." + k)) missing.add(k);
        for (ModuleState st : AllavelClient.modules().config()) {
            for (Setting<?> s : st.settings()) {
                if (!lang.containsKey("enzonicclient.setting." + s.key())) missing.add(s.key());
                if (s instanceof ChoiceSetting c)
                    for (String o : c.options()) if (!lang.containsKey("enzonicclient.option." + o)) missing.add(o);
            }
        }
        assertEquals(List.of(), missing);
        // The check stops at the first missing icon, and its file name becomes the failure
        // message.
        for (Module m : AllavelClient.modules().all())
            assertTrue(UiRulesTest.class.getResource("/assets/enzonicclient/textures/gui/icons/" + m.icon() + ".png") != null, m.icon());
    }

    @Test
    void textIsShortenedToFitAndFadedTextStaysFaded() {
        UiKit.start(dir);
        // Text that fits is kept whole, while narrower text is cut and ends in "..." ("ab..." at
        // 30). At 12 the result is empty rather than bare dots.
        assertEquals("abcdef", Draw.ellipsize("abcdef", 36));
        assertEquals("ab...", Draw.ellipsize("abcdef", 30));
        assertEquals("", Draw.ellipsize("abcdef", 12));
        // A fully transparent colour keeps its RGB but gets alpha 0x04, while alpha 0x80 passes
        // through unchanged.
        assertEquals(0x04FFFFFF, Draw.textAlpha(0x00FFFFFF));
        assertEquals(0x80FFFFFF, Draw.textAlpha(0x80FFFFFF));
    }

    @Test
    void aRoundBoxPaintsEachPixelOnceInsideItsBounds() {
        UiKit.start(dir);
        // Each entry in g.fills is read as {x1, y1, x2, y2}, with x2 and y2 exclusive, as the loop
        // below walks it.
        class_332 g = new class_332(40, 40);
        // The inside check below takes this box to cover x 2 to 29 and y 3 to 19.
        Draw.roundBox(new CanvasImpl(g), 2, 3, 30, 20, 4, 0x80000000, 0xFF00FF00);
        int[][] hits = new int[40][40];
        for (int[] f : g.fills)
            for (int y = f[1]; y < f[3]; y++) for (int x = f[0]; x < f[2]; x++) hits[y][x]++;
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 40; x++) {
                boolean inside = x >= 2 && x < 30 && y >= 3 && y < 20;
                // A pixel outside the box must have no fill, and a pixel inside must have at most
                // one, so a count of 2 means two fills overlap.
                assertTrue(hits[y][x] <= (inside ? 1 : 0), x + "," + y);
            }
        // Edges and centre are painted, the very corner is cut.
        assertEquals(4, hits[3][16] + hits[19][16] + hits[11][2] + hits[11][16]);
        // hits is indexed [y][x], so this is the top-left corner pixel at x 2, y 3.
        assertEquals(0, hits[3][2]);
    }
}
