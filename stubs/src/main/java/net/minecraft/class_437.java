// Stand-in for the game: a screen; init fires the Fabric AFTER_INIT event as the loaded host does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;

public abstract class class_437 {
    public int field_22789, field_22790;
    public final class_2561 title;
    public final List<class_339> buttons = new ArrayList<>();
    // Per-screen Fabric events, made afresh on each init.
    public Event<ScreenEvents.AfterRender> afterRender;
    public Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick;
    public Event<ScreenKeyboardEvents.AllowKeyPress> allowKeyPress;

    protected class_437(class_2561 title) { this.title = title; }

    /**
     * Unlike the game's, this does not clear widgets from an earlier init or store the client and
     * font.
     */
    public void method_25423(class_310 client, int width, int height) {
        field_22789 = width;
        field_22790 = height;
        afterRender = null;
        allowMouseClick = null;
        allowKeyPress = null;
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_25426() {}
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}
    /**
     * These input handlers all return false, where the game's pass events on to child widgets.
     */
    public boolean method_25402(double x, double y, int button) { return false; }
    public boolean method_25406(double x, double y, int button) { return false; }
    public boolean method_25403(double x, double y, int button, double dx, double dy) { return false; }
    public boolean method_25401(double x, double y, double amount) { return false; }
    public boolean method_25404(int key, int scancode, int modifiers) { return false; }
    public boolean method_25400(char c, int modifiers) { return false; }
    public void method_25393() {}
    public void method_25432() {}
    public boolean method_25421() { return true; }
    public boolean method_25422() { return true; }
    public class_2561 method_25440() { return title; }
    public class_2561 method_25435() { return title; }
    public void method_25419() { class_310.method_1551().method_1507(null); }
}
