// Stand-in for the game: one option value.
package net.minecraft;

public class class_7172<T> {
    public T value;

    public class_7172(T value) { this.value = value; }
    public T method_41753() { return value; }
    /**
     * Runs no change callback.
     */
    public void method_41748(T value) { this.value = value; }
}
