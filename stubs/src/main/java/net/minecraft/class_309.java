// Stand-in for the game: the keyboard handler, holding the clipboard.
package net.minecraft;

public class class_309 {
    public String clipboard;

    /**
     * A field, not the system clipboard as in the game.
     */
    public void method_1455(String text) { clipboard = text; }
    public String method_1460() { return clipboard; }
}
