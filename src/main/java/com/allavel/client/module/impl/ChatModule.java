package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.chat.ChatLog;
import com.allavel.client.core.chat.Timestamps;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.feature.FairPlayManager;
import com.allavel.client.module.Category;
import com.allavel.client.module.Module;
import com.allavel.client.platform.Platform;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;

import java.util.TimeZone;

/**
 * Chat enhancements: timestamps, compact stacking, search, click-to-copy, and a
 * larger kept history.
 *
 * Stacking, timestamps and history only apply while the module is enabled.
 */
public final class ChatModule extends Module {

    private final BoolSetting timestamps = setting(new BoolSetting("timestamps", true));
    private final ChoiceSetting timestampFormat =
            setting(new ChoiceSetting("timestampFormat", "24h", Timestamps.FORMATS));
    private final BoolSetting stack = setting(new BoolSetting("stackMessages", true));
    private final BoolSetting search = setting(new BoolSetting("chatSearch", true));
    private final BoolSetting clickCopy = setting(new BoolSetting("clickCopy", true));
    private final BoolSetting keepHistory = setting(new BoolSetting("keepHistory", true));
    private final NumberSetting history =
            setting(new NumberSetting("historyLimit", 500, 100, 2000, 50, ""));

    private final ChatLog log = new ChatLog(2000);

    /** The most recent decorated message, removed again when its repeat count rises. */
    private Object lastDecorated;

    public ChatModule() {
        super("chat", Category.GAMEPLAY, "chat", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    public ChatLog log() {
        return log;
    }

    public boolean searchEnabled() {
        return enabled() && search.on();
    }

    public boolean clickCopyEnabled() {
        return enabled() && clickCopy.on();
    }

    /** Current timestamp text using the configured format and the local zone. */
    public String formatTime(long millis) {
        return Timestamps.format(millis, timestampFormat.get(), TimeZone.getDefault());
    }

    /**
     * Vanilla chat hook: record the message, append a repeat badge and timestamp,
     * and make it copyable. Returns the (possibly decorated) component.
     */
    public Object onMessage(Object component) {
        Platform p = AllavelClient.platform();
        String raw = p.plainText(component);
        // Fair-play handling sees the raw text, formatting codes included, and gets it even while
        // this module is disabled.
        FairPlayManager.onChat(raw);
        String text = stripFormatting(raw);
        // The coordinate link is applied before the enabled check, so it depends only on the
        // coords module's own switches.
        component = AllavelClient.modules().chatCoords.decorate(component, text);
        if (!enabled()) {
            return component;
        }
        // The capacity is reapplied on every message so a changed limit takes effect at once. The
        // log was built with 2000, the setting's maximum.
        log.setCapacity(history.intValue());
        long now = System.currentTimeMillis();
        ChatLog.Entry entry = log.add(text, now, null, stack.on());

        // A count above 1 means this message was folded into the previous entry.
        String suffix = null;
        if (entry.count() > 1) {
            // Removes the line shown last time so only one line remains, carrying the newest
            // count.
            if (lastDecorated != null) {
                p.removeNewestChat(lastDecorated);
            }
            suffix = " (x" + entry.count() + ")";
        }
        String prefix = timestamps.on() ? "[" + formatTime(now) + "] " : null;
        Object decorated = p.decorateChat(component, prefix, suffix,
                clickCopy.on() ? text : null);
        // Remembered on every message, stacked or not, so the next repeat can replace this line.
        lastDecorated = decorated;
        return decorated;
    }

    /** Minecraft color/format codes ({@literal §}x) removed for matching/grouping. */
    public static String stripFormatting(String s) {
        // Null becomes "". Text without any § is returned as is, with no copy.
        if (s == null || s.indexOf('§') < 0) {
            return s == null ? "" : s;
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Drops the § and the one character after it, so "a§cb" becomes "ab". A § at the very
            // end has nothing to remove and is kept.
            if (c == '§' && i + 1 < s.length()) {
                i++;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** History limit for the restored-history capacity: the larger value, when on. */
    public int historyLimit(int original) {
        // This only ever raises the limit. An original of 100 with a setting of 500 gives 500; an
        // original of 3000 stays 3000.
        return enabled() ? Math.max(original, history.intValue()) : original;
    }

    public boolean keepsHistory() {
        return enabled() && keepHistory.on();
    }

    /** Confirm a clipboard write made while the chat screen is open, when copying is on. */
    public void onClipboardSet() {
        if (clickCopyEnabled() && AllavelClient.platform()
                .isChatScreen(AllavelClient.platform().currentScreen())) {
            Toast.show(T.tr("enzonicclient.chat.copied"));
        }
    }

    public void copy(String text) {
        AllavelClient.platform().copyToClipboard(text);
        Toast.show(T.tr("enzonicclient.chat.copied"));
    }
}
