package com.allavel.client.platform;

import com.allavel.client.core.music.MusicTracks;
import com.allavel.client.core.music.TrackPicker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Music observation, playback control and streaming. */
public abstract class ModernMusic implements MusicControl {

    /**
     * the force-start plumbing: a pending sound set by {@link #play} (consumed on first use)
     * and the instance/sound pair it was bound to.
     */
    private static Object pending;
    /**
     * The binding outlives pending, so repeated queries by the same instance keep getting the same
     * sound.
     */
    private static Object forcedInstance;
    private static Object forcedSound;

    /** draws per nested randomizable when enumerating its variants */
    private static final int NESTED_DRAWS = 400;

    /**
     * The sound to force for {@code instance}: a pending sound is bound to the next music
     * instance asked about; later calls for that same instance return it again, all others null.
     */
    public static Object forcedSound(Object instance, boolean music) {
        // Only a music query consumes pending. Other queries fall through to the binding check.
        if (pending != null && music) {
            forcedInstance = instance;
            forcedSound = pending;
            pending = null;
            return forcedSound;
        }
        // A null instance never matches, even while forcedInstance is null.
        return instance != null && instance == forcedInstance ? forcedSound : null;
    }

    /** sounds seen so far by normalized location, for {@link #open} */
    private final Map<String, net.minecraft.class_1111> sounds = new ConcurrentHashMap<>();

    protected static net.minecraft.class_310 mc() { return net.minecraft.class_310.method_1551(); }
    protected static net.minecraft.class_1142 manager() { return mc().method_1538(); }
    private static com.allavel.client.mixin.MusicManagerAccessor access() {
        return (com.allavel.client.mixin.MusicManagerAccessor) manager();
    }

    /** the current situation music, or {@code null} */
    protected abstract Object situationMusic();

    /** the event id of a situation music */
    protected abstract String event(Object music);

    protected abstract int minDelay(Object music);

    protected abstract int maxDelay(Object music);

    /** start the situation music — only ever through {@link #play} */
    protected abstract void startSituationMusic();

    @Override public boolean vanillaFrequency() { return false; }

    @Override public String frequency() { return null; }

    @Override public void setFrequency(String frequency) { }

    /** register a sound by its location for {@link #open} and wrap it as a track */
    private Track track(net.minecraft.class_1111 sound) {
        String loc = MusicTracks.normalize(String.valueOf(sound.method_4767()));
        // The map only grows, so every track seen through state or tracks stays openable by open.
        sounds.put(loc, sound);
        return new Track(loc, sound);
    }

    @Override public State state() {
        State s = new State();
        net.minecraft.class_1113 current = access().allavel$currentMusic();
        s.instance = current;
        if (current != null) {
            net.minecraft.class_1111 sound = current.method_4776();
            // That sound is not reported as a track, but instance and playing are still filled.
            if (sound != null && sound != net.minecraft.class_1144.field_5592)
                s.track = track(sound);
            s.playing = mc().method_1483().method_4877(current);
        }
        // The delay and situation fields are filled even when no music is current.
        s.nextSongDelay = access().allavel$nextSongDelay();
        Object music = situationMusic();
        if (music != null) {
            s.situation = event(music);
            s.minDelay = minDelay(music);
            s.maxDelay = maxDelay(music);
        }
        return s;
    }

    private static net.minecraft.class_1146 find(String event) {
        net.minecraft.class_1144 sm = mc().method_1483();
        for (net.minecraft.class_2960 loc : sm.method_4864()) {
            // This is a linear scan comparing string forms; it gives null when nothing matches.
            if (loc.toString().equals(event))
                return sm.method_4869(loc);
        }
        return null;
    }

    @Override @SuppressWarnings({ "unchecked", "rawtypes" }) public List<Track> tracks(String event) {
        Map<String, Track> out = new LinkedHashMap<>();
        net.minecraft.class_1146 events = event == null ? null : find(event);
        if (events == null)
            return new ArrayList<>();
        // Nested randomizables are sampled with a seed fixed per event, so the result is stable.
        net.minecraft.class_5819 random = net.minecraft.class_5819.method_43049(event.hashCode());
        for (Object o : ((com.allavel.client.mixin.WeighedSoundEventsAccessor) events).allavel$list()) {
            if (o instanceof net.minecraft.class_1111) {
                Track t = track((net.minecraft.class_1111) o);
                // putIfAbsent keeps first-seen order and the first sound object for each location.
                out.putIfAbsent(t.location, t);
            } else if (o instanceof net.minecraft.class_1148) {
                // The variants come from a sample of 400 draws, so a rarely drawn variant can be
                // missed.
                for (int i = 0; i < NESTED_DRAWS; i++) {
                    Object drawn = ((net.minecraft.class_1148) o).method_4893(random);
                    if (drawn instanceof net.minecraft.class_1111 && drawn != net.minecraft.class_1144.field_5592) {
                        Track t = track((net.minecraft.class_1111) drawn);
                        out.putIfAbsent(t.location, t);
                    }
                }
            }
        }
        return new ArrayList<>(out.values());
    }

    @Override public List<String> musicEvents() {
        // The set removes duplicates, and the sort afterwards gives a stable order.
        Set<String> out = new HashSet<>();
        for (net.minecraft.class_2960 loc : mc().method_1483().method_4864()) {
            String id = loc.toString();
            if (TrackPicker.isMusicEvent(id))
                out.add(id);
        }
        List<String> list = new ArrayList<>(out);
        java.util.Collections.sort(list);
        return list;
    }

    @Override public boolean play(Track track) {
        // stop the current music first
        if (access().allavel$currentMusic() != null)
            manager().method_4859();
        // the pending sound is picked up through forcedSound while the situation music starts
        pending = track == null ? null : track.handle;
        try {
            // The finally keeps pending from leaking into a later music start if this throws or
            // never queries forcedSound.
            startSituationMusic();
        } finally {
            pending = null; // cleared even when no music instance consumed it
        }
        // True only means some music is current afterwards, not necessarily the requested track.
        return access().allavel$currentMusic() != null;
    }

    @Override public void stop(int nextSongDelay) {
        manager().method_4859();
        // set the wait before the next song explicitly
        access().allavel$setNextSongDelay(nextSongDelay);
    }

    @Override public void setNextSongDelay(int ticks) {
        access().allavel$setNextSongDelay(ticks);
    }

    @Override public float volume() { return mc().field_1690.method_1630(net.minecraft.class_3419.field_15253); }
    @Override public float masterVolume() { return mc().field_1690.method_1630(net.minecraft.class_3419.field_15250); }

    /** set the music volume, clamped to 0..1; the options are saved when {@code save} */
    @Override public void setVolume(float volume, boolean save) {
        mc().field_1690.method_45578(net.minecraft.class_3419.field_15253)
                .method_41748((double) Math.max(0.0F, Math.min(1.0F, volume)));
        if (save)
            mc().field_1690.method_1640();
    }

    @Override public InputStream open(String location) throws Exception {
        net.minecraft.class_1111 sound = sounds.get(MusicTracks.normalize(location));
        // Only locations registered through track() can be opened. Others give null, as does a
        // missing resource.
        if (sound == null)
            return null;
        java.util.Optional<net.minecraft.class_3298> resource = mc().method_1478().method_14486(sound.method_4766());
        return resource.isPresent() ? resource.get().method_14482() : null;
    }

    @Override public String vanillaName(String location) {
        String key = MusicTracks.vanillaKey(location);
        net.minecraft.class_2477 lang = net.minecraft.class_2477.method_10517();
        // Gives null when there is no vanilla key or the language has no entry for it.
        return key != null && lang.method_4678(key) ? lang.method_48307(key) : null;
    }

    @Override public boolean paused() { return mc().method_1493(); }
}
