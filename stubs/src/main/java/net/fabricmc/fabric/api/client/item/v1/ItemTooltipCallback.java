// Stand-in for the Fabric API: the item tooltip event; listeners edit the lines in place.
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public interface ItemTooltipCallback {
    /**
     * The context is any Object here, where Fabric's callback takes a tooltip context.
     */
    Event<ItemTooltipCallback> EVENT = new Event<>(l -> (stack, context, lines) -> l.forEach(e -> e.getTooltip(stack, context, lines)));

    void getTooltip(class_1799 stack, Object context, List<class_2561> lines);
}
