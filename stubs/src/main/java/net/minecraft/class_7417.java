// Stand-in for the game: the content of a text component (text() stands for the host's visitor).
package net.minecraft;

@FunctionalInterface
public interface class_7417 {
    String text();
}
