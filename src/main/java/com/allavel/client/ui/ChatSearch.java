/*
 * Filters the chat log by the words in the chat input and lists the matching lines above the
 * input. Each drawn line's rectangle is kept so that a later click can copy it. key toggles search
 * mode and swaps the typed input out and back in. render rebuilds LINES every frame from the
 * current input, and click reads the LINES of the last frame. All state is static, shared by every
 * chat screen and reset by opened.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.chat.ChatLog;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.module.impl.ChatModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search and click-to-copy overlay of the chat screen. Ctrl+F starts a search: the chat input
 * becomes the query (what was typed is put back afterwards) and the kept chat lines holding every
 * word of it are listed above the input, newest at the bottom. Enter sends nothing while
 * searching; Escape or Ctrl+F ends the search. With click-to-copy on, a click on a listed line
 * copies it.
 */
public final class ChatSearch {

    private static final int LINE_H = 10;

    private record Line(Rect rect, String text) {}

    /**
     * Whether search mode is on. key flips it; opened and a disabled search setting clear it.
     */
    private static boolean active;
    private static String saved;
    /**
     * The rectangles and texts drawn by the last render. It is empty whenever search is off, so
     * click then finds nothing.
     */
    private static final List<Line> LINES = new ArrayList<>();

    private ChatSearch() {}

    private static ChatModule chat() {
        return AllavelClient.modules().chat;
    }

    /** On every init of a chat screen. */
    public static void opened() {
        active = false;
        LINES.clear();
    }

    public static void render(Canvas c, int mouseX, int mouseY) {
        LINES.clear();
        if (!active || !chat().searchEnabled()) return;
        String input = AllavelClient.platform().chatInput();
        // A blank query splits into a single empty word, which every line contains, so all kept
        // lines match.
        String[] words = (input == null ? "" : input).trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<ChatLog.Entry> found = new ArrayList<>();
        for (ChatLog.Entry e : chat().log().entries()) {
            String hay = e.text.toLowerCase(Locale.ROOT);
            boolean all = true;
            // Every word must occur in the line, ignoring case, in any order: "red wool" matches
            // "Wool is red".
            for (String w : words) all &= hay.contains(w);
            if (all) found.add(e);
        }
        int w = Math.min(320, c.width() - 4);
        int bottom = c.height() - 16;
        // Only as many lines as fit below the header are drawn. On a 240 px canvas, bottom is 224
        // and (224 - 20) / 10 gives 20 lines; the header still counts every match.
        int shown = Math.max(0, Math.min(found.size(), (bottom - 20) / LINE_H));
        int top = bottom - 14 - shown * LINE_H;
        Draw.roundBox(c, 2, top, 2 + w, bottom, 3, 0xF20C0C0C, 0xFF262626);
        c.text(Draw.ellipsize(T.tr("enzonicclient.chat.search", found.size()), w - 8), 6, top + 3, Widgets.ACCENT, false);
        boolean copy = chat().clickCopyEnabled();
        int y = top + 13;
        // Only the tail of the match list is drawn, so when space runs out, the matches earlier in
        // the log's order are left out first.
        for (ChatLog.Entry e : found.subList(found.size() - shown, found.size())) {
            Rect r = new Rect(2, y, w, LINE_H);
            if (copy && r.contains(mouseX, mouseY)) c.fill(3, y, 1 + w, y + LINE_H, 0xFF1F1F1F);
            String time = "[" + chat().formatTime(e.time) + "] ";
            c.text(time, 6, y + 1, Widgets.DIM, false);
            c.text(Draw.ellipsize(e.text, w - 10 - Draw.textWidth(time)), 6 + Draw.textWidth(time), y + 1, Widgets.TEXT, false);
            LINES.add(new Line(r, e.text));
            y += LINE_H;
        }
    }

    /** True when the click is consumed. */
    public static boolean click(double x, double y, int button) {
        // Only left clicks during an active search with click-to-copy on are handled; any other
        // click goes on to the chat screen.
        if (!active || button != 0 || !chat().clickCopyEnabled()) return false;
        for (Line l : LINES) {
            if (l.rect.contains(x, y)) {
                // The game's clipboard write reaches ChatModule.onClipboardSet, which shows the toast.
                AllavelClient.platform().copyToClipboard(l.text);
                return true;
            }
        }
        return false;
    }

    /** True when the key is consumed. */
    public static boolean key(String keyName, boolean control) {
        Platform p = AllavelClient.platform();
        if (!chat().searchEnabled()) {
            active = false;
            return false;
        }
        // && binds tighter than ||, so Ctrl+F always toggles, while Escape only ends an active
        // search and is otherwise left to the screen.
        if (control && keyName.equals("key.keyboard.f") || active && keyName.equals("key.keyboard.escape")) {
            active = !active;
            if (active) saved = p.chatInput();
            // Starting a search clears the input for the query; ending it puts back the saved
            // text, or an empty input if nothing was saved.
            p.setChatInput(active || saved == null ? "" : saved);
            return true;
        }
        // Enter is swallowed while searching, so the query is never sent as a chat message.
        return active && (keyName.equals("key.keyboard.enter") || keyName.equals("key.keyboard.keypad.enter"));
    }
}
