// Stand-in for the game: a key binding; a run presses it through its fields.
package net.minecraft;

public class class_304 {
    public final String id, category;
    public class_3675.class_306 key;
    public boolean pressed;
    public int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code, String category) {
        this.id = id;
        // Registers nothing by id, unlike the game.
        this.key = type.method_1447(code);
        this.category = category;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() { return pressed; }
    public void method_23481(boolean pressed) { this.pressed = pressed; }
    public String method_1428() { return key.method_1441(); }
    public class_2561 method_16007() { return key.method_27445(); }
}
