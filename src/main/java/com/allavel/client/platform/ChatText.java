package com.allavel.client.platform;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

/** Version-dependent chat-styling payloads assembled outside the core. */
public final class ChatText {

    private ChatText() {}

    /** Wraps a chat message between an optional styled prefix and suffix;
     *  when {@code copyText} is non-null, clicking the whole line copies it
     *  to the clipboard. */
    public static Object decorate(Object message, String prefix, String suffix, String copyText) {
        // With nothing to add, the same message object is returned unwrapped.
        if (prefix == null && suffix == null && copyText == null) return message;
        class_5250 root = class_2561.method_43473();
        if (copyText != null) {
            // The click and hover are set on the outer component, so the prefix, message and
            // suffix all carry them.
            root.method_27694(style -> style
                    .method_10958(new class_2558(
                            class_2558.class_2559.field_21462, copyText))
                    .method_10949(new class_2568(
                            class_2568.class_5247.field_24342,
                            class_2561.method_43471("chat.copy.click"))));
        }
        if (prefix != null) {
            root.method_10852(class_2561.method_43470(prefix)
                    .method_27692(class_124.field_1080));
        }
        // message must be a class_2561 or the cast throws. It always sits after the prefix and
        // before the suffix.
        root.method_10852((class_2561) message);
        if (suffix != null) {
            root.method_10852(class_2561.method_43470(suffix)
                    .method_27692(class_124.field_1080));
        }
        return root;
    }

    /** Appends a clickable colored label that copies {@code clipboardValue}
     *  and shows a tooltip while hovering. */
    public static Object link(Object message, String label, String hover, String clipboardValue) {
        class_5250 root = class_2561.method_43473().method_10852((class_2561) message);
        // The style is applied to the label only; the message keeps its own styling.
        root.method_10852(class_2561.method_43470(label).method_27694(style -> style
                .method_10977(class_124.field_1060)
                .method_10958(new class_2558(
                        class_2558.class_2559.field_21462, clipboardValue))
                .method_10949(new class_2568(
                        class_2568.class_5247.field_24342,
                        class_2561.method_43470(hover)))));
        return root;
    }
}
