/*
 * Builds a SidebarView from a class_266 objective handle. Its scores are filtered, cut to the last
 * 15, then added in reverse list order, each as its name styled through its class_268 team beside
 * the score number in the class_124.field_1061 format.
 */
package com.allavel.client.platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_267;
import net.minecraft.class_268;
import net.minecraft.class_269;

/** Reads the vanilla sidebar scoreboard into a {@link SidebarView}: non-# entries, capped to
 *  15 rows. */
public final class SidebarReader {

    private SidebarReader() {}

    public static SidebarView read(Object handle) {
        class_266 objective = (class_266) handle;
        class_269 scoreboard = objective.method_1117();

        List<class_267> entries = new ArrayList<>();
        for (class_267 score : scoreboard.method_1184(objective)) {
            // Null names and #-prefixed names are dropped before the cap, so they never take one
            // of the 15 rows.
            if (score.method_1129() != null && !score.method_1129().startsWith("#")) {
                entries.add(score);
            }
        }
        // Keeps the tail: with 20 entries, indices 5 to 19 survive.
        if (entries.size() > 15) entries = entries.subList(entries.size() - 15, entries.size());

        SidebarView view = new SidebarView(objective.method_1114());
        for (int i = entries.size() - 1; i >= 0; i--) {     // top-down
            class_267 score = entries.get(i);
            class_268 team = scoreboard.method_1164(score.method_1129());
            view.add(class_268.method_1142(team, class_2561.method_43470(score.method_1129())),
                    class_2561.method_43470(Integer.toString(score.method_1126())).method_27692(class_124.field_1061));
        }
        return view;
    }
}
