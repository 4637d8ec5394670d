// Stand-in for the game: something that yields a sound.
package net.minecraft;

public interface class_1148<T> {
    T method_4893(class_5819 random);
}
