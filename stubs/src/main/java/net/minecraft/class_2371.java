// Stand-in for the game: a fixed-size list filled with a default.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;

public final class class_2371<E> extends AbstractList<E> {
    private final Object[] items;

    private class_2371(int size, E fill) {
        items = new Object[size];
        Arrays.fill(items, fill);
    }

    public static <E> class_2371<E> method_10213(int size, E fill) { return new class_2371<>(size, fill); }
    @SuppressWarnings("unchecked") @Override public E get(int i) { return (E) items[i]; }
    /**
     * Accepts null, which the game's list rejects.
     */
    @Override public E set(int i, E e) { E old = get(i); items[i] = e; return old; }
    @Override public int size() { return items.length; }
}
