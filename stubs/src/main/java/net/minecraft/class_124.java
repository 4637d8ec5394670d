// Stand-in for the game: text formatting (gray, green, dark gray, red).
package net.minecraft;

public enum class_124 {
    field_1080, field_1060, field_1063, field_1061;

    public static String method_539(String text) { return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", ""); }
}
