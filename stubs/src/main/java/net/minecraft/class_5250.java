// Stand-in for the game: a mutable text component.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    public final class_7417 content;
    public final List<class_2561> siblings = new ArrayList<>();
    public class_2583 style = class_2583.EMPTY;

    public class_5250(class_7417 content) { this.content = content; }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(content.text());
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override public class_7417 method_10851() { return content; }
    @Override public List<class_2561> method_10855() { return siblings; }

    @Override public class_5250 method_27661() {
        class_5250 copy = new class_5250(content);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    public class_5250 method_27692(class_124 format) { style = style.method_10977(format); return this; }
    public class_5250 method_27694(UnaryOperator<class_2583> update) { style = update.apply(style); return this; }
}
