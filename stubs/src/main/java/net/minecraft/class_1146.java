// Stand-in for the game: the sounds of one event; picks one at random.
package net.minecraft;

import com.allavel.client.mixin.WeighedSoundEventsAccessor;
import java.util.ArrayList;
import java.util.List;

public class class_1146 implements class_1148<class_1111>, WeighedSoundEventsAccessor {
    public final List<class_1148<class_1111>> field_5600 = new ArrayList<>();
    public class_2561 subtitle;

    public class_2561 method_4886() { return subtitle; }

    @Override public class_1111 method_4893(class_5819 random) {
        // Ignores entry weights, which the game's own draw follows.
        return field_5600.isEmpty() ? class_1144.field_5592 : field_5600.get(random.method_43048(field_5600.size())).method_4893(random);
    }

    @Override public List<class_1148<class_1111>> allavel$list() { return field_5600; }
}
