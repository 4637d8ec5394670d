// Stand-in for the game: a sound instance; the sound is picked from its events when played.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected class_1111 field_5444;
    protected final class_3419 field_5447;
    public final class_2960 id;
    public double x, y, z;
    public boolean relative;
    public class_1114 attenuation;

    protected class_1102(class_2960 id, class_3419 category) {
        this.id = id;
        field_5447 = category;
    }

    @Override public boolean method_4787() { return relative; }
    @Override public class_1114 method_4777() { return attenuation; }
    @Override public double method_4784() { return x; }
    @Override public double method_4779() { return y; }
    @Override public double method_4778() { return z; }
    @Override public class_3419 method_4774() { return field_5447; }
    @Override public class_1111 method_4776() { return field_5444; }

    @Override public class_1146 method_4783(class_1144 manager) {
        class_1146 events = manager.method_4869(id);
        // The sound is drawn with the manager's random, whereas the game's sound instance draws
        // with its own random.
        field_5444 = events == null ? class_1144.field_5592 : events.method_4893(manager.random);
        return events;
    }
}
