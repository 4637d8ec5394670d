// Stand-in for the game: translatable text content, looked up in the stand-in language.
package net.minecraft;

import java.util.IllegalFormatException;
import java.util.Locale;

public final class class_2588 implements class_7417 {
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String method_11022() { return key; }
    public Object[] method_11023() { return args; }

    @Override public String text() {
        class_2477 language = class_2477.method_10517();
        if (!language.method_4678(key)) return key;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]);
        try {
            // String.format takes any conversion; the game's parser allows only %s, %n$s and %%.
            return String.format(Locale.ROOT, language.method_48307(key), shown);
        } catch (IllegalFormatException e) {
            return language.method_48307(key);
        }
    }
}
