package com.allavel.client.platform;

import com.allavel.client.Hooks;

/** Data accessors and actions behind the binding-free info panels. */
final class ModernInfo {

    private ModernInfo() { }

    /** plays the alert sound at {@code pitch} */
    static void playAlert(float pitch) {
        net.minecraft.class_310.method_1551().method_1483()
                .method_4873(net.minecraft.class_1109.method_47978(net.minecraft.class_3417.field_14622, pitch));
    }

    /** the localised death message behind the death screen, or {@code null} */
    static String deathMessage(Object screen) {
        // Any other screen, including null, gives null.
        if (!(screen instanceof net.minecraft.class_418))
            return null;
        net.minecraft.class_2561 cause =
                ((com.allavel.client.mixin.DeathScreenAccessor) screen).allavel$causeOfDeath();
        return cause == null ? null : cause.getString();
    }

    /**
     * Translation keys found in a disconnect screen's title and reason, or null when the screen
     * is not one.
     */
    static java.util.List<String> disconnectKeys(Object screen) {
        if (!(screen instanceof net.minecraft.class_419))
            return null;
        java.util.List<String> keys = new java.util.ArrayList<>();
        net.minecraft.class_419 s = (net.minecraft.class_419) screen;
        collect(s.method_25440(), keys, 0);
        // The title is collected before the reason, so keys keep that order, and each key appears
        // once.
        collect(s.method_25435(), keys, 0);
        return keys;
    }

    /** collects translation keys of the component, its arguments and siblings, up to depth 8 */
    private static void collect(net.minecraft.class_2561 c, java.util.List<String> out, int depth) {
        // The depth cap bounds recursion on deep component trees. The root is depth 0, so at most
        // nine levels are visited.
        if (c == null || depth > 8)
            return;
        if (c.method_10851() instanceof net.minecraft.class_2588) {
            net.minecraft.class_2588 t = (net.minecraft.class_2588) c.method_10851();
            // Duplicates are dropped by a linear search, which keeps the first-seen order.
            if (!out.contains(t.method_11022()))
                out.add(t.method_11022());
            // Only arguments that are components are followed; plain values are skipped.
            for (Object arg : t.method_11023())
                if (arg instanceof net.minecraft.class_2561)
                    collect((net.minecraft.class_2561) arg, out, depth + 1);
        }
        for (net.minecraft.class_2561 sibling : c.method_10855())
            collect(sibling, out, depth + 1);
    }

    /** join {@code address}, with the multiplayer screen over a fresh title screen as parent */
    static void connect(String address) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        WorldSwitch.connect(mc, new net.minecraft.class_500(new net.minecraft.class_442()),
                address, address);
    }

    /**
     * Forwards played sounds that have a subtitle to {@link Hooks#soundPlayed}, skipping relative
     * and unattenuated ones.
     */
    private static final class Tap implements net.minecraft.class_1145 {
        public void onPlaySound(net.minecraft.class_1113 sound, net.minecraft.class_1146 events, float range) {
            // This overload ignores range and forwards to the two-argument callback.
            method_4884(sound, events);
        }

        @Override public void method_4884(net.minecraft.class_1113 sound, net.minecraft.class_1146 events) {
            if (sound.method_4787()
                    || sound.method_4777() == net.minecraft.class_1113.class_1114.field_5478
                    || events == null)
                return;
            net.minecraft.class_2561 subtitle = events.method_4886();
            if (subtitle == null)
                return;
            // the subtitle's translation key, together with the category, classifies the sound
            String key = subtitle.method_10851() instanceof net.minecraft.class_2588
                    ? ((net.minecraft.class_2588) subtitle.method_10851()).method_11022() : null;
            Hooks.soundPlayed(sound.method_4784(), sound.method_4779(), sound.method_4778(),
                    com.allavel.client.core.info.SoundRadar.classify(
                            sound.method_4774().name(), key),
                    subtitle.getString());
        }
    }

    /** registers the sound listener; false when there is no sound manager */
    static boolean listenSounds() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.method_1483() == null)
            return false;
        // Every successful call adds another listener, so calling twice forwards each sound twice.
        mc.method_1483().method_4878(new Tap());
        return true;
    }
}
