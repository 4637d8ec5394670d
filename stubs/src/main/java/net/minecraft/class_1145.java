// Stand-in for the game: a listener to played sounds.
package net.minecraft;

public interface class_1145 {
    void method_4884(class_1113 sound, class_1146 events);
}
