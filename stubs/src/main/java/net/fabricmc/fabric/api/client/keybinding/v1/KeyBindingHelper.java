// Stand-in for the Fabric API: key binding registration.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 key) {
        // This keeps a binding added twice, while Fabric's helper throws on a duplicate
        // registration.
        REGISTERED.add(key);
        return key;
    }
}
