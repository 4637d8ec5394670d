// Stand-in for the game: a random source.
package net.minecraft;

import java.util.Random;

@FunctionalInterface
public interface class_5819 {
    int method_43048(int bound);

    static class_5819 method_43049(long seed) { return new Random(seed)::nextInt; }
}
