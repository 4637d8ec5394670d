// Stand-in for the game: the font, measuring text by a fixed glyph width.
package net.minecraft;

public class class_327 {
    public int glyphWidth = 6;

    public int method_1727(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * glyphWidth; }
    public int method_27525(class_2561 text) { return method_1727(text.getString()); }
}
