// Stand-in for the game: the sound manager; it plays nothing and keeps what is playing.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class class_1144 {
    public static final class_1111 field_5592 = new class_1111(new class_2960("minecraft", "empty"));
    public final Map<class_2960, class_1146> events = new LinkedHashMap<>();
    public final List<class_1113> playing = new ArrayList<>();
    public final List<class_1145> listeners = new ArrayList<>();
    public class_5819 random = new Random()::nextInt;

    /**
     * Every sound is recorded and reported, even one whose id has no events, whereas the game's
     * sound system drops such a sound without playing it.
     */
    public void method_4873(class_1113 sound) {
        class_1146 events = sound.method_4783(this);
        playing.add(sound);
        for (class_1145 listener : List.copyOf(listeners)) listener.method_4884(sound, events);
    }

    public void method_4878(class_1145 listener) { listeners.add(listener); }
    public boolean method_4877(class_1113 sound) { return playing.contains(sound); }
    public Collection<class_2960> method_4864() { return events.keySet(); }
    public class_1146 method_4869(class_2960 id) { return events.get(id); }
}
