// Stand-in for the game: a text component.
package net.minecraft;

import java.util.List;

public interface class_2561 {
    String getString();
    class_7417 method_10851();
    List<class_2561> method_10855();
    class_5250 method_27661();

    static class_5250 method_43470(String text) { return new class_5250(() -> text); }
    static class_5250 method_43471(String key) { return new class_5250(new class_2588(key, new Object[0])); }
    static class_5250 method_43469(String key, Object... args) { return new class_5250(new class_2588(key, args)); }
    static class_5250 method_43473() { return new class_5250(() -> ""); }
}
