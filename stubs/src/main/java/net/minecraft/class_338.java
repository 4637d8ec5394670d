// Stand-in for the game: the chat HUD; its message list holds the newest line first.
package net.minecraft;

import com.allavel.client.mixin.ChatComponentAccessor;
import java.util.ArrayList;
import java.util.List;

public class class_338 implements ChatComponentAccessor {
    public final List<class_303> field_2061 = new ArrayList<>();
    public int refreshes;

    public void method_1817() { refreshes++; }
    /**
     * Never trims, unlike the game's capped message list.
     */
    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) { field_2061.add(0, new class_303(message)); }
    @Override public List<?> allavel$allMessages() { return field_2061; }
}
