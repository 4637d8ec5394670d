/*
 * Answers the ModernPlatform hooks by going to the class_310.method_1551() instance on every call.
 * No field caches that instance, so each result reflects its state at call time. Screens pass
 * through typed as class_437, and food data is repackaged into FoodValues with saturation derived
 * by FoodMath. Biome and dimension lookups come back as id strings.
 */
package com.allavel.client.platform;

import com.allavel.client.core.food.FoodMath;

import net.minecraft.class_1702;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_3675;
import net.minecraft.class_4174;
import net.minecraft.class_4184;
import net.minecraft.class_437;

public abstract class PlatformImpl extends ModernPlatform {

    @Override
    public float lavaFogWithFireResistance() {
        // A fixed 3f, independent of world or player state.
        return 3f;
    }

    @Override
    public class_437 wrap(UiRoot root) {
        return new BridgeScreen(root);
    }

    @Override
    public class_437 currentScreen() {
        return class_310.method_1551().field_1755;
    }

    @Override
    public void setScreen(Object screen) {
        // A null argument passes the cast, but any other non-class_437 object throws
        // ClassCastException.
        class_310.method_1551().method_1507((class_437) screen);
    }

    @Override
    public boolean isKeyboardKeyDown(String keyName) {
        class_3675.class_306 key = class_3675.method_15981(keyName);
        // Only key names that resolve to the one key type checked here, with a non-negative code, reach
        // the window query. Anything else reports not down.
        return key.method_1442() == class_3675.class_307.field_1668 && key.method_1444() >= 0
                && class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), key.method_1444());
    }

    @Override
    public String mouseButtonName(int button) {
        return class_3675.class_307.field_1672.method_1447(button).method_1441();
    }

    @Override
    public boolean hudHidden() {
        return class_310.method_1551().field_1690.field_1842;
    }

    @Override
    protected FoodValues foodValues(class_1799 stack) {
        // Items failing the method_19263 check get no food record, so this returns null and
        // callers must handle it.
        class_4174 f = stack.method_7909().method_19263() ? stack.method_7909().method_19264() : null;
        if (f == null) return null;
        // The food stores a saturation modifier; convert it to saturation points.
        return new FoodValues(f.method_19230(), FoodMath.saturationFromModifier(f.method_19230(), f.method_19231()), f.method_19233());
    }

    @Override
    protected float exhaustion(class_1702 food) {
        return food.method_35219();
    }

    @Override
    protected String biomeId(class_1937 level, class_2338 pos) {
        // An empty Optional from method_40230 gives null; otherwise the key's method_29177 value
        // is converted to a string.
        return level.method_23753(pos).method_40230().map(k -> k.method_29177().toString()).orElse(null);
    }

    @Override
    public double[] cameraPose() {
        class_4184 cam = class_310.method_1551().field_1773.method_19418();
        class_243 pos = cam.method_19326();
        // The five slots are x, y, z, then the method_19330 and method_19329 values, in that
        // order.
        return new double[] {pos.field_1352, pos.field_1351, pos.field_1350, cam.method_19330(), cam.method_19329()};
    }

    @Override
    protected String dimensionId(class_1937 level) {
        return level.method_27983().method_29177().toString();
    }

    @Override
    protected class_338 chatComponent() {
        return class_310.method_1551().field_1705.method_1743();
    }

    @Override
    protected Object chatContent(Object guiMessage) {
        // guiMessage must be a class_303, or the cast throws; only its comp_893 content is
        // returned.
        return ((class_303) guiMessage).comp_893();
    }
}
