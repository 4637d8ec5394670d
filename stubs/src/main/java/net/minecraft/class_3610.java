// Stand-in for the game: a fluid state (no tag: no fluid).
package net.minecraft;

public record class_3610(class_6862 tag) {
    public boolean method_15767(class_6862 t) { return t.equals(tag); }
    public boolean method_15769() { return tag == null; }
}
