/*
 * Implements the shared Platform and Game calls against the game client, reached each time through
 * the static mc() accessor and the player() shortcut built on it. Most methods read client state
 * on demand; the few that hold state are the lazily made music control, the local-world and
 * map-texture objects created with the instance, and the menu keybinding that registerMenuKey
 * sets. Subclasses supply the abstract hooks (screen widgets, key creation, exhaustion, food
 * values, chat lines, biome and dimension ids, camera pose), which the shared methods call into.
 * Player accessors such as playerX, mainHand or countItems dereference player() unchecked, so they
 * need hasPlayer() to be true first.
 */
package com.allavel.client.platform;

/** Shared platform implementation; version subclasses supply the few calls that differ. */
public abstract class ModernPlatform implements Platform, Game {

    /**
     * The platform serves as its own Game, so both interfaces share one instance and its state.
     */
    @Override public Game game() { return this; }
    /**
     * Made once per instance; worldKey reads its folder to key singleplayer worlds.
     */
    private final LocalWorld localWorld = new ModernLocalWorld();
    private MusicControl music;
    /**
     * Created on the first call; later calls return that same instance.
     */
    @Override public MusicControl music() { return music == null ? music = new MusicImpl() : music; }
    @Override public LocalWorld localWorld() { return localWorld; }
    @Override public boolean isTitleScreen(Object screen) { return screen instanceof net.minecraft.class_442; }
    @Override public ContainerView containerView(Object screen) {
        // A class_490 screen always gets a view flagged true. The four other screen types qualify
        // only when their handler's slot list has more than 36 entries, and the class_465 cast
        // depends on each of the four being one. Any other screen yields null.
        if (screen instanceof net.minecraft.class_490 s) return new ModernContainerView(this, s, true);
        if ((screen instanceof net.minecraft.class_476 || screen instanceof net.minecraft.class_495
                || screen instanceof net.minecraft.class_488 || screen instanceof net.minecraft.class_480) && ((net.minecraft.class_465<?>) screen).method_17577().field_7761.size() > 36) return new ModernContainerView(this, (net.minecraft.class_465<?>) screen, false);
        return null;
    }
    @Override public TweakView tweakView(Object screen) {
        // Every class_465 screen except class_481 gets a tweak view; anything else, including
        // null, gets null.
        if (screen instanceof net.minecraft.class_465<?> s && !(screen instanceof net.minecraft.class_481)) return new ModernTweakView(this, s);
        return null;
    }
    /**
     * A class_433 screen counts only when the subclass's screenWidgets finds at least one widget,
     * so an empty widget list means false.
     */
    @Override public boolean isPauseMenu(Object screen) { return screen instanceof net.minecraft.class_433 && !screenWidgets((net.minecraft.class_437) screen).isEmpty(); }
    /** Widgets of the given screen, read the version's way. */
    protected abstract java.util.List<net.minecraft.class_339> screenWidgets(net.minecraft.class_437 screen);
    /** Config-menu keybinding; null until registerMenuKey runs. */
    private net.minecraft.class_304 menuKey;
    public abstract void registerRenderHooks();
    protected abstract net.minecraft.class_304 createMenuKey();
    /** Creates the config-menu keybinding. */
    public final void registerMenuKey() { menuKey = createMenuKey(); }
    /**
     * Before registration this is false without touching any binding; afterwards each call defers
     * to method_1436 on the stored key.
     */
    @Override public boolean consumeMenuKey() { return menuKey != null && menuKey.method_1436(); }
    /**
     * Until registerMenuKey runs, the literal default name is reported instead of a binding's
     * name.
     */
    @Override public String menuKeyName() { return menuKey == null ? "key.keyboard.right.shift" : menuKey.method_1428(); }
    @Override public String keyDisplayName(String keyName) { return net.minecraft.class_3675.method_15981(keyName).method_27445().getString(); }
    @Override public String translate(String key, Object... args) { return net.minecraft.class_2561.method_43469(key, args).getString(); }
    @Override public int textWidth(String text) { return mc().field_1772.method_1727(text); }
    /**
     * Every feature is reported as supported.
     */
    @Override public boolean supports(Game.Feature feature) { return true; }
    @Override public boolean hasPlayer() { return player() != null; }
    @Override public boolean inWorld() { return mc().field_1687 != null; }
    @Override public boolean singleplayer() { return mc().method_1496(); }
    @Override public int fps() { return mc().method_47599(); }
    /**
     * These position and name reads assume a player exists; with none they throw
     * NullPointerException.
     */
    @Override public double playerX() { return player().method_23317(); }
    @Override public double playerY() { return player().method_23318(); }
    @Override public double playerZ() { return player().method_23321(); }
    @Override public String playerName() { return player().method_5477().getString(); }
    @Override public String facing() { return player().method_5735().method_10151(); }
    @Override public String biomeName() {
        // No world gives null; with a world, the player is still dereferenced on the next line.
        if (mc().field_1687 == null) return null;
        String id = biomeId(mc().field_1687, player().method_24515());
        if (id == null) return null;
        int colon = id.indexOf(':');
        // Builds a translation key from the id. "minecraft:plains" becomes
        // "biome.minecraft.plains"; "mod:cave/deep" becomes "biome.mod.cave.deep", since slashes
        // after the colon turn into dots; a bare "plains" gets the minecraft namespace.
        String key = "biome." + (colon < 0 ? "minecraft." + id
                : id.substring(0, colon) + "." + id.substring(colon + 1).replace('/', '.'));
        String translated = net.minecraft.class_2561.method_43471(key).getString();
        return translated.equals(key) ? id : translated; // no translation: show the raw id
    }
    @Override public String serverAddress() {
        // Null when method_1558 has nothing, otherwise that entry's field_3761.
        net.minecraft.class_642 server = mc().method_1558();
        return server == null ? null : server.field_3761;
    }
    @Override public int ping() {
        net.minecraft.class_634 connection = mc().method_1562();
        // Returns -1 when there is no connection, no player, or no entry for the player's
        // method_5667 value; otherwise the entry's method_2959.
        if (connection == null || player() == null) return -1;
        net.minecraft.class_640 info = connection.method_2871(player().method_5667());
        return info == null ? -1 : info.method_2959();
    }
    @Override public Object movementEntity() { return player().method_5668(); }
    @Override public double[] position(Object entity) {
        // Any object other than a class_1297 throws ClassCastException here.
        net.minecraft.class_1297 e = (net.minecraft.class_1297) entity;
        return new double[]{ e.method_23317(), e.method_23318(), e.method_23321() };
    }
    @Override public ItemView mainHand() { return view(player().method_6047()); }
    @Override public ItemView offHand() { return view(player().method_6079()); }
    @Override public java.util.List<ItemView> armor() {
        // Walks the ARMOR slots in array order and skips empty ones, so the list holds 0 to 4
        // views and an index does not name a fixed slot.
        java.util.List<ItemView> worn = new java.util.ArrayList<>(4);
        for (net.minecraft.class_1304 slot : ARMOR) {
            ItemView piece = view(player().method_6118(slot));
            if (piece != null) worn.add(piece);
        }
        return worn;
    }
    @Override public ItemCount countItems(String kind) {
        net.minecraft.class_1792[] targets;
        // "totems" and "pearls" pick one item, "gapples" two, "held" the main-hand item, and any
        // other string falls to the default three-item set rather than failing.
        switch (kind) {
            case "totems": targets = new net.minecraft.class_1792[]{ net.minecraft.class_1802.field_8288 }; break;
            case "gapples": targets = new net.minecraft.class_1792[]{ net.minecraft.class_1802.field_8463, net.minecraft.class_1802.field_8367 }; break;
            case "pearls": targets = new net.minecraft.class_1792[]{ net.minecraft.class_1802.field_8634 }; break;
            case "held": {
                net.minecraft.class_1799 held = player().method_6047();
                // An empty main hand gives null instead of a zero count.
                if (held.method_7960()) return null;
                targets = new net.minecraft.class_1792[]{ held.method_7909() };
                break;
            }
            default: targets = new net.minecraft.class_1792[]{ net.minecraft.class_1802.field_8107, net.minecraft.class_1802.field_8236, net.minecraft.class_1802.field_8087 }; break;
        }
        net.minecraft.class_1661 inv = player().method_31548();
        int total = 0;
        net.minecraft.class_1799 first = net.minecraft.class_1799.field_8037;
        // Each matching stack adds its count once, because the break stops further target checks.
        // Stacks of 3 and 5 give total 8, and the first one found becomes the icon.
        for (int i = 0; i < inv.method_5439(); i++) {
            net.minecraft.class_1799 s = inv.method_5438(i);
            if (s.method_7960()) continue;
            for (net.minecraft.class_1792 t : targets) if (s.method_7909() == t) {
                total += s.method_7947();
                if (first.method_7960()) first = s;
                break;
            }
        }
        // with none carried, the first target still supplies the icon
        return new ItemCount(view(first.method_7960() ? new net.minecraft.class_1799(targets[0]) : first), total);
    }

    /**
     * Looked up on every call; nothing here caches the client.
     */
    protected static net.minecraft.class_310 mc() { return net.minecraft.class_310.method_1551(); }
    /**
     * Null whenever no player exists; callers above check it only where noted.
     */
    private static net.minecraft.class_746 player() { return mc().field_1724; }

    /** Bars follow the camera entity when it is a player, else the local player. */
    private static net.minecraft.class_1657 barPlayer() {
        return mc().method_1560() instanceof net.minecraft.class_1657 player ? player : player();
    }

    /** Converts a stack to the version-agnostic {@link ItemView}; null for empty stacks. */
    public static ItemView view(net.minecraft.class_1799 stack) {
        // The third field is method_7936 only when method_7963 holds, else 0; the fourth is
        // method_7919 either way.
        return stack == null || stack.method_7960() ? null
                : new ItemView(stack, stack.method_7947(), stack.method_7963() ? stack.method_7936() : 0, stack.method_7919());
    }

    /** An enchantment tooltip line and that enchantment's max level. */
    public record EnchantLine(net.minecraft.class_2561 text, int max) {}

    /** Adds the food line, max enchantment levels and durability to an item tooltip. */
    protected static void appendTooltips(net.minecraft.class_1799 stack, java.util.List<net.minecraft.class_2561> lines) {
        // The food line is placed at index min(1, size): at 0 for an empty list, after the first
        // line otherwise. A three-line tooltip gets it at index 1.
        com.allavel.client.hud.FoodOverlay.TooltipLine line = com.allavel.client.hud.FoodOverlay.tooltip(view(stack));
        if (line != null) {
            net.minecraft.class_5250 text = net.minecraft.class_2561.method_43470(line.glyphs);
            text.method_10852(net.minecraft.class_2561.method_43470(line.text).method_27692(net.minecraft.class_124.field_1080));
            lines.add(Math.min(1, lines.size()), text);
        }
        // The food line goes in even before the client is ready; enchantment and durability extras
        // wait for isReady and a non-empty stack.
        if (!com.allavel.client.AllavelClient.isReady() || stack.method_7960()) return;
        com.allavel.client.module.impl.ItemTooltipsModule extras = com.allavel.client.AllavelClient.modules().itemTooltips;
        // For each enchantment whose max exceeds 1, the first tooltip line with the same plain
        // text gets " / " plus the translation of "enchantment.level.<max>" appended, e.g.
        // enchantment.level.5 for a max of 5. Lines that match nothing stay unchanged.
        if (extras.enchantMax()) for (EnchantLine e : EnchantData.lines(stack)) {
            if (e.max() <= 1) continue;
            String shown = e.text().getString();
            for (int i = 0; i < lines.size(); i++) if (lines.get(i).getString().equals(shown)) {
                // The result replaces the list entry at the matched index, keeping line order.
                lines.set(i, lines.get(i).method_27661().method_10852(net.minecraft.class_2561.method_43470(" / ")
                        .method_10852(net.minecraft.class_2561.method_43471("enchantment.level." + e.max()))
                        .method_27692(net.minecraft.class_124.field_1063)));
                break;
            }
        }
        // Remaining uses equal max minus damage: max 250 with damage 40 formats with 210 and 250.
        if (extras.durability() && stack.method_7963()) {
            net.minecraft.class_2561 durability = net.minecraft.class_2561.method_43469(
                    "item.durability", stack.method_7936() - stack.method_7919(), stack.method_7936());
            String text = durability.getString();
            // A line with identical text already present ends the method without adding a second
            // one.
            for (net.minecraft.class_2561 l : lines) if (l.getString().equals(text)) return;
            lines.add(durability.method_27661().method_27692(net.minecraft.class_124.field_1080));
        }
    }

    /**
     * Four slot constants, in the order armor() reports them.
     */
    private static final net.minecraft.class_1304[] ARMOR = {
        net.minecraft.class_1304.field_6169, net.minecraft.class_1304.field_6174,
        net.minecraft.class_1304.field_6172, net.minecraft.class_1304.field_6166 };

    @Override public java.util.List<EffectView> effects() {
        // One EffectView per entry of method_6026, its name translated from method_5586.
        java.util.List<EffectView> list = new java.util.ArrayList<>();
        for (net.minecraft.class_1293 e : player().method_6026())
            list.add(new EffectView(e, net.minecraft.class_2561.method_43471(e.method_5586()).getString(),
                    e.method_5578(), e.method_5584(), e.method_48559()));
        return list;
    }

    /** Maps the shared key name to this version's binding; anything unlisted maps to use. */
    private static net.minecraft.class_304 mapping(VanillaKey key) {
        net.minecraft.class_315 o = mc().field_1690;
        switch (key) {
            case FORWARD: return o.field_1894;
            case LEFT: return o.field_1913;
            case BACK: return o.field_1881;
            case RIGHT: return o.field_1849;
            case JUMP: return o.field_1903;
            case SNEAK: return o.field_1832;
            case SPRINT: return o.field_1867;
            case ATTACK: return o.field_1886;
            case SCREENSHOT: return o.field_1835;
            case PLAYER_LIST: return o.field_1907;
            default: return o.field_1904; // USE
        }
    }

    /**
     * Each call resolves the binding afresh through mapping, so a changed options object is
     * followed at once.
     */
    @Override public boolean keyDown(VanillaKey key) { return mapping(key).method_1434(); }
    @Override public String keyLabel(VanillaKey key) { return mapping(key).method_16007().getString(); }
    @Override public String keyName(VanillaKey key) { return mapping(key).method_1428(); }
    @Override public boolean consumeKeyClick(VanillaKey key) { return mapping(key).method_1436(); }
    @Override public void setKeyDown(VanillaKey key, boolean down) { mapping(key).method_23481(down); }
    // whether vanilla's own toggle option is on for sprint or sneak
    @Override public boolean vanillaToggle(VanillaKey key) {
        // Any key other than sprint or sneak reports false.
        if (key == VanillaKey.SPRINT) return mc().field_1690.method_42450().method_41753();
        if (key == VanillaKey.SNEAK) return mc().field_1690.method_42449().method_41753();
        return false;
    }

    /**
     * Like the position reads, these need a player.
     */
    @Override public boolean sneaking() { return player().method_5715(); }
    @Override public boolean sprinting() { return player().method_5624(); }
    @Override public boolean spectator() { return player().method_7325(); }
    @Override public boolean firstPerson() { return mc().field_1690.method_31044().method_31034(); }
    @Override public boolean smoothCamera() { return mc().field_1690.field_1914; }
    /**
     * Writes the option field directly; smoothCamera reads it back.
     */
    @Override public void setSmoothCamera(boolean on) { mc().field_1690.field_1914 = on; }

    /** Vanilla, required and loader-bundled packs. */
    private static boolean builtIn(net.minecraft.class_3288 pack) {
        String id = pack.method_14463();
        // Ids "fabric" and anything starting "fabric-" are both treated as built in, along with
        // packs where method_14464 holds.
        return pack.method_14464() || id.equals("vanilla") || id.equals("fabric")
                || id.startsWith("fabric-") || id.equals("mod_resources");
    }

    @Override public java.util.List<String> resourcePacks() {
        java.util.List<String> names = new java.util.ArrayList<>();
        // The selection is copied into a new list before the reverse walk.
        java.util.List<net.minecraft.class_3288> selected = new java.util.ArrayList<>(mc().method_1520().method_14444());
        for (int i = selected.size() - 1; i >= 0; i--) {    // selection order is bottom-to-top; listing top-first reads naturally
            net.minecraft.class_3288 pack = selected.get(i);
            if (builtIn(pack)) continue;
            String title = net.minecraft.class_124.method_539(pack.method_14457().getString());
            names.add(title == null || title.isEmpty() ? pack.method_14463() : title); // formatting stripped; falls back to the id
        }
        return names;
    }

    /**
     * Read from barPlayer, so with another player as camera entity these bars show that player's
     * values.
     */
    @Override public int foodLevel() { return barPlayer().method_7344().method_7586(); }
    @Override public float saturation() { return barPlayer().method_7344().method_7589(); }
    /** Exhaustion is server-side state; only the integrated server can be asked directly. */
    @Override public float exhaustion() {
        net.minecraft.class_1132 server = mc().method_1576();
        // NaN marks the value as unknown when there is no integrated server, such as on a
        // multiplayer connection.
        if (server == null) return Float.NaN;
        // The server-side player is found by the bar player's method_5667; no match also gives
        // NaN.
        net.minecraft.class_3222 serverPlayer = server.method_3760().method_14602(barPlayer().method_5667());
        return serverPlayer == null ? Float.NaN : exhaustion(serverPlayer.method_7344());
    }
    protected abstract float exhaustion(net.minecraft.class_1702 foodStats);
    @Override public float health() { return barPlayer().method_6032(); }
    /** Food values of a stack, read the version's way. */
    protected abstract FoodValues foodValues(net.minecraft.class_1799 stack);
    @Override public FoodValues foodValues(ItemView item, boolean includeCake) {
        net.minecraft.class_1799 stack = (net.minecraft.class_1799) item.stack;
        // With includeCake, this item returns fixed values 2 and 0.4 before the subclass is asked.
        if (includeCake && stack.method_7909() == net.minecraft.class_1802.field_17534)
            return new FoodValues(2, 0.4f, false);
        return foodValues(stack);
    }
    /**
     * Edible when alwaysEdible is set, food is under 20, or method_7337 holds for the bar player;
     * at full food the last two decide.
     */
    @Override public boolean canEat(FoodValues food) { return food.alwaysEdible || foodLevel() < 20 || barPlayer().method_7337(); }
    @Override public void copyToClipboard(String text) { mc().field_1774.method_1455(text); }
    /**
     * A null clipboard comes back as an empty string.
     */
    @Override public String clipboardText() { String s = mc().field_1774.method_1460(); return s == null ? "" : s; }
    @Override public int richTextWidth(Object text) {
        // class_2561 values are measured with method_27525, null as 0, anything else through its
        // toString.
        return text instanceof net.minecraft.class_2561 c ? mc().field_1772.method_27525(c)
                : text == null ? 0 : mc().field_1772.method_1727(text.toString());
    }
    @Override public String plainText(Object text) {
        return text instanceof net.minecraft.class_2561 c ? c.getString() : text == null ? "" : text.toString();
    }
    @Override public boolean isChatScreen(Object screen) { return screen instanceof net.minecraft.class_408; }
    @Override public String chatInput() {
        Object s = currentScreen();
        // Null unless the current screen is a class_408; setChatInput below does nothing in that
        // case.
        return s instanceof net.minecraft.class_408 chat ? ((com.allavel.client.mixin.ChatScreenAccessor) chat).allavel$input().method_1882() : null;
    }
    @Override public void setChatInput(String text) {
        Object s = currentScreen();
        if (s instanceof net.minecraft.class_408 chat) ((com.allavel.client.mixin.ChatScreenAccessor) chat).allavel$input().method_1852(text);
    }
    @Override public Object decorateChat(Object message, String prefix, String suffix, String copyText) {
        return ChatText.decorate(message, prefix, suffix, copyText);
    }
    @Override public SidebarView sidebar(Object objective) {
        return SidebarReader.read(objective);
    }

    @Override public void refreshHitTint() { HitTintTexture.rewrite(); }
    protected abstract net.minecraft.class_338 chatComponent();
    protected abstract Object chatContent(Object line);
    /** Removes the newest chat line only if it is the expected message, compared by identity. */
    @Override public boolean removeNewestChat(Object expected) {
        net.minecraft.class_338 chat = chatComponent();
        java.util.List<?> all = ((com.allavel.client.mixin.ChatComponentAccessor) chat).allavel$allMessages();
        // Index 0 is treated as newest, and the test is identity, so an equal but distinct message
        // is left in place.
        if (all.isEmpty() || chatContent(all.get(0)) != expected) return false;
        all.remove(0);
        // Runs only after a removal has actually changed the list.
        chat.method_1817();
        return true;
    }
    @Override public float yaw() { return player().method_36454(); }
    @Override public float pitch() { return player().method_36455(); }

    private final MapTextures mapTextures = new MapTexturesImpl();
    @Override public MapTextures mapTextures() { return mapTextures; }
    @Override public com.allavel.client.core.map.ViewProjection worldView() {
        if (mc().field_1687 == null) return null;
        net.minecraft.class_1041 window = mc().method_22683();
        double scale = window.method_4495();
        // A zero-sized window or non-positive scale gives null rather than dividing by zero below.
        if (window.method_4489() <= 0 || window.method_4506() <= 0 || scale <= 0) return null;
        float[] projection = com.allavel.client.Hooks.worldProjection(); // the captured projection; rebuilt from the fov until one is captured
        // Fallback uses near 0.05 and far 1024 with aspect width over height; a 1920 by 1080
        // window gives about 1.78.
        if (projection == null) projection = com.allavel.client.core.map.ViewProjection.perspective(
                com.allavel.client.Hooks.lastFov, (double) window.method_4489() / window.method_4506(),
                0.05, 1024.0);
        double[] cam = cameraPose();
        // The camera values are indices 0 to 4 of the subclass's cameraPose. A 1920-wide window at
        // scale 2 yields 960.
        return com.allavel.client.core.map.ViewProjection.ofCamera(projection, cam[0], cam[1], cam[2], cam[3], cam[4],
                window.method_4489() / scale, window.method_4506() / scale); // the GUI-scaled screen size
    }
    @Override public int cameraMode() {
        net.minecraft.class_5498 t = mc().field_1690.method_31044();
        // Maps field_26664 to 0, field_26665 to 1, and any other value to 2.
        return t == net.minecraft.class_5498.field_26664 ? 0 : t == net.minecraft.class_5498.field_26665 ? 1 : 2;
    }
    @Override public void setCameraMode(int mode) {
        // Values other than 0 and 1, such as 5 or -1, select field_26666, matching what cameraMode
        // reports as 2.
        mc().field_1690.method_31043(mode == 0 ? net.minecraft.class_5498.field_26664
                : mode == 1 ? net.minecraft.class_5498.field_26665 : net.minecraft.class_5498.field_26666);
    }
    protected abstract String dimensionId(net.minecraft.class_1937 level);
    @Override public String dimension() { return mc().field_1687 == null ? null : dimensionId(mc().field_1687); }
    @Override public String worldKey() {
        if (mc().field_1687 == null) return null;
        net.minecraft.class_1132 server = mc().method_1576(); // local worlds key by folder, falling back to the level name
        if (server != null) {
            String folder = localWorld().folder();
            // Singleplayer keys use "sp/" plus the world folder, or the level name when no folder
            // is known.
            return "sp/" + (folder != null ? folder : server.method_27728().method_150());
        }
        net.minecraft.class_642 data = mc().method_1558();
        // The address is trimmed and lowercased in the root locale, so differing spacing or
        // capitals give the same key; with no server data the key is "mp/unknown".
        return data == null ? "mp/unknown" : "mp/" + data.field_3761.trim().toLowerCase(java.util.Locale.ROOT);
    }
    /** The older singleplayer key by level name, or null when it equals the current key. */
    @Override public String legacyWorldKey() {
        if (mc().field_1687 == null) return null;
        net.minecraft.class_1132 server = mc().method_1576();
        if (server == null) return null;
        String legacy = "sp/" + server.method_27728().method_150();
        // With folder "World1" and level name "My World" the current key is "sp/World1" and this
        // returns "sp/My World"; when no folder is known both match and null is returned.
        return legacy.equals(worldKey()) ? null : legacy;
    }
    @Override public boolean dead() {
        // False without a player; otherwise true when method_29504 holds or a class_418 screen is
        // open.
        return player() != null && (player().method_29504() || currentScreen() instanceof net.minecraft.class_418);
    }
    @Override public String serverMotd() {
        net.minecraft.class_642 data = mc().method_1558();
        return data == null || data.field_3757 == null ? null : data.field_3757.getString();
    }
    /** Top-down map colors and heights of a loaded chunk; water columns store a negative depth marker as height. */
    @Override public boolean sampleChunk(int chunkX, int chunkZ, int[] colors, int[] heights) {
        net.minecraft.class_1937 level = mc().field_1687;
        if (level == null) return false;
        // Both arrays need at least 256 entries, indexed z * 16 + x. No world, no chunk or
        // method_12223 returns false without writing.
        net.minecraft.class_2818 chunk = level.method_8398().method_21730(chunkX, chunkZ);
        if (chunk == null || chunk.method_12223()) return false;
        net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339();
        int minY = level.method_8597().comp_651();
        for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
            int i = z * 16 + x;
            int wx = (chunkX << 4) + x, wz = (chunkZ << 4) + z;
            // Each column starts at the method_12005 heightmap value and walks down past cells
            // whose map color is field_16008.
            int y = chunk.method_12005(net.minecraft.class_2902.class_2903.field_13202, x, z);
            // A column that never reaches a colored cell keeps color 0 and its starting height.
            colors[i] = 0; heights[i] = y;
            while (y >= minY) {
                pos.method_10103(wx, y, wz);
                net.minecraft.class_2680 state = chunk.method_8320(pos);
                net.minecraft.class_3620 color = state.method_26205(level, pos);
                if (color == net.minecraft.class_3620.field_16008) { y--; continue; }
                if (state.method_26227().method_15767(net.minecraft.class_3486.field_15517)) {
                    // Depth counts water cells downward from the surface cell, capped at 16; three
                    // cells give a height of -100003, so markers run from -100001 to -100016.
                    int depth = 1;
                    net.minecraft.class_2338.class_2339 below = new net.minecraft.class_2338.class_2339(wx, y - 1, wz);
                    while (depth < 16 && below.method_10264() >= minY
                            && chunk.method_8320(below).method_26227().method_15767(net.minecraft.class_3486.field_15517)) {
                        depth++; below.method_10100(0, -1, 0);
                    }
                    colors[i] = net.minecraft.class_3620.field_16019.field_16011;
                    heights[i] = -100000 - depth;
                } else {
                    colors[i] = color.field_16011;
                    heights[i] = y;
                }
                break;
            }
        }
        return true;
    }
    @Override public boolean hasCeiling() { return mc().field_1687 != null && mc().field_1687.method_8597().comp_643(); }
    /** Sky light at the player's head; 15 without a world or player. */
    @Override public int skyLightAtHead() {
        if (mc().field_1687 == null || player() == null) return 15;
        return mc().field_1687.method_22336().method_15562(net.minecraft.class_1944.field_9284)
                .method_15543(player().method_24515().method_10084());
    }
    /** Air, or a block with no map color. */
    private static boolean open(net.minecraft.class_2680 state,
                                net.minecraft.class_1937 level, net.minecraft.class_2338 pos) {
        return state.method_26215() || state.method_26205(level, pos) == net.minecraft.class_3620.field_16008;
    }

    @Override public boolean sampleCaveChunk(int chunkX, int chunkZ, int topY, int[] colors, int[] heights) {
        net.minecraft.class_1937 level = mc().field_1687;
        if (level == null) return false;
        net.minecraft.class_2818 chunk = level.method_8398().method_21730(chunkX, chunkZ);
        if (chunk == null || chunk.method_12223()) return false;
        net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339();
        // Only the 48 blocks below topY are scanned, clamped to the world floor: topY 40 with a
        // floor of -64 gives bottom -8.
        int bottom = Math.max(level.method_8597().comp_651(), topY - 48);
        for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
            int i = z * 16 + x;
            int wx = (chunkX << 4) + x, wz = (chunkZ << 4) + z;
            // Defaults stay when the column has no floor within the scanned range.
            colors[i] = 0; heights[i] = topY;
            // walk down through solid blocks to the first open or water cell
            int y = topY;
            // pos is shared and updated in place, so open() always checks the cell just read.
            net.minecraft.class_2680 state = chunk.method_8320(pos.method_10103(wx, y, wz));
            while (y >= bottom && !open(state, level, pos) && !state.method_26227().method_15767(net.minecraft.class_3486.field_15517)) {
                state = chunk.method_8320(pos.method_10103(wx, --y, wz));
            }
            // then through the open cells down to the floor
            while (y >= bottom && open(state, level, pos)) {
                state = chunk.method_8320(pos.method_10103(wx, --y, wz));
            }
            // The walks passed the bottom, so the column keeps the defaults set above.
            if (y < bottom) continue;
            if (state.method_26227().method_15767(net.minecraft.class_3486.field_15517)) {
                // Same depth marker as sampleChunk, but counting stops at the scan bottom rather
                // than the world floor.
                int depth = 1;
                net.minecraft.class_2338.class_2339 below = new net.minecraft.class_2338.class_2339(wx, y - 1, wz);
                while (depth < 16 && below.method_10264() >= bottom
                        && chunk.method_8320(below).method_26227().method_15767(net.minecraft.class_3486.field_15517)) {
                    depth++; below.method_10100(0, -1, 0);
                }
                colors[i] = net.minecraft.class_3620.field_16019.field_16011;
                heights[i] = -100000 - depth;
            } else {
                colors[i] = state.method_26205(level, pos).field_16011;
                heights[i] = y;
            }
        }
        return true;
    }

    /** Spawnable spots near the player: an empty cell over a spawn-valid floor,
     *  classified by light, nearest first, keeping only those in line of sight
     *  of the player's eye, up to the limit. */
    @Override public java.util.List<int[]> spawnSpots(int radius, int limit) {
        java.util.List<int[]> out = new java.util.ArrayList<>();
        net.minecraft.class_746 self = player();
        net.minecraft.class_1937 level = mc().field_1687;
        if (self == null || level == null) return out;
        net.minecraft.class_3562 blockLight = level.method_22336().method_15562(net.minecraft.class_1944.field_9282);
        net.minecraft.class_3562 skyLight = level.method_22336().method_15562(net.minecraft.class_1944.field_9284);
        net.minecraft.class_1299<?> type = self.method_5864();
        net.minecraft.class_2338 feet = self.method_24515();
        int minY = level.method_8597().comp_651();
        // Vertical reach is half the radius but at least 2: radius 10 gives 5, radius 3 gives 2.
        int ry = Math.max(2, radius / 2);
        net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339();
        net.minecraft.class_2338.class_2339 below = new net.minecraft.class_2338.class_2339();
        java.util.List<int[]> found = new java.util.ArrayList<>(); // x, y, z, kindId, d2
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
            // Keeps a disc of columns: with radius 2, offset (1, 1) passes at 2 but (2, 1) fails
            // at 5 > 4.
            if (dx * dx + dz * dz > radius * radius) continue;
            int x = feet.method_10263() + dx, z = feet.method_10260() + dz;
            // Columns whose chunk (coordinate shifted right by 4) is not loaded are skipped.
            if (level.method_8398().method_21730(x >> 4, z >> 4) == null) continue;
            for (int dy = -ry; dy <= ry; dy++) {
                int y = feet.method_10264() + dy;
                // The floor cell must lie at or above the world's minimum height.
                if (y - 1 < minY) continue;
                net.minecraft.class_2680 space = level.method_8320(pos.method_10103(x, y, z));
                // The cell needs an empty method_26220 shape and an empty fluid state.
                if (!space.method_26220(level, pos).method_1110()
                        || !space.method_26227().method_15769()) continue;
                net.minecraft.class_2680 floor = level.method_8320(below.method_10103(x, y - 1, z));
                // The floor must not be air and must pass method_26170 for the player's own entity
                // type.
                if (floor.method_26215() || !floor.method_26170(level, below, type)) continue;
                int kind = com.allavel.client.core.map.SpawnLight.classify(
                        blockLight.method_15543(pos), skyLight.method_15543(pos), 0);
                // classify gets block light, sky light and 0; a kind of 0 drops the cell.
                if (kind == 0) continue;
                // The stored squared distance includes dy, so nearness is measured in three
                // dimensions.
                found.add(new int[]{ x, y, z, kind, dx * dx + dy * dy + dz * dz });
            }
        }
        // Sorting before the ray tests lets the loop stop once limit spots pass, so farther cells
        // are never traced; limit 0 gives an empty list.
        found.sort((a, b) -> Integer.compare(a[4], b[4]));
        net.minecraft.class_243 eye = self.method_33571();
        for (int[] s : found) {
            if (out.size() >= limit) break;
            // Aims at the cell's center just above the floor.
            net.minecraft.class_243 target = new net.minecraft.class_243(
                    s[0] + 0.5, s[1] + 0.05, s[2] + 0.5);
            // Only spots where the ray's result type equals field_1333 are kept.
            if (level.method_17742(new net.minecraft.class_3959(eye, target,
                    net.minecraft.class_3959.class_3960.field_17558,
                    net.minecraft.class_3959.class_242.field_1348, self))
                    .method_17783() != net.minecraft.class_239.class_240.field_1333) continue;
            // The stored distance is dropped, leaving x, y, z and kind.
            out.add(new int[]{ s[0], s[1], s[2], s[3] });
        }
        return out;
    }

    /** Living entities in range, packed {x, z, kindId}; kindId: 0=player, 1=hostile, 2=other. */
    @Override public java.util.List<double[]> visibleEntities(double radius, boolean lineOfSight) {
        java.util.List<double[]> out = new java.util.ArrayList<>();
        for (net.minecraft.class_1297 e : visibleEntityList(radius, lineOfSight))
            out.add(new double[]{ e.method_23317(), e.method_23321(), kindOf(e) });
        return out;
    }
    @Override public java.util.List<com.allavel.client.core.map.MapMarker> visibleMarkers(double radius, boolean lineOfSight) {
        java.util.List<com.allavel.client.core.map.MapMarker> out = new java.util.ArrayList<>();
        for (net.minecraft.class_1297 e : visibleEntityList(radius, lineOfSight)) out.add(new com.allavel.client.core.map.MapMarker(
                e.method_23317(), e.method_23321(), kindOf(e), e.method_5477().getString(),
                e instanceof net.minecraft.class_1657 ? e.method_5667().toString() : ""));
        return out;
    }
    private static int kindOf(net.minecraft.class_1297 e) {
        // class_1657 is tested first, so an entity matching both checks reports 0.
        return e instanceof net.minecraft.class_1657 ? 0 : e instanceof net.minecraft.class_1569 ? 1 : 2;
    }
    private static java.util.List<net.minecraft.class_1297> visibleEntityList(double radius, boolean lineOfSight) {
        java.util.List<net.minecraft.class_1297> out = new java.util.ArrayList<>();
        net.minecraft.class_746 self = player();
        if (self == null || mc().field_1687 == null) return out;
        // Distance is horizontal only: an entity 3 blocks across and 50 up still passes radius 5.
        double r2 = radius * radius;
        for (net.minecraft.class_1297 e : mc().field_1687.method_18112()) {
            // Skips the player, anything not a class_1309, entities where method_5805 fails, and
            // those where method_7325 holds.
            if (e == self || !(e instanceof net.minecraft.class_1309) || !e.method_5805() || e.method_7325()) continue;
            if (e.method_5756(self)) continue;
            double dx = e.method_23317() - self.method_23317(), dz = e.method_23321() - self.method_23321();
            if (dx * dx + dz * dz > r2) continue;
            // within the entity's own render distance
            if (!e.method_5640(e.method_5858(self))) continue;
            // The line-of-sight test runs last and only when asked for.
            if (lineOfSight && !self.method_6057(e)) continue;
            out.add(e);
        }
        return out;
    }

    protected abstract String biomeId(net.minecraft.class_1937 level, net.minecraft.class_2338 pos);
    @Override public abstract double[] cameraPose();

    @Override public java.util.List<ItemView> containerContents(ItemView item) {
        // 27 empty stacks to be filled by ItemData.shulkerItems.
        net.minecraft.class_2371<net.minecraft.class_1799> items = net.minecraft.class_2371.method_10213(27, net.minecraft.class_1799.field_8037);
        if (item == null || !ItemData.shulkerItems((net.minecraft.class_1799) item.stack, items)) return null;
        java.util.List<ItemView> out = new java.util.ArrayList<>(items.size());
        // Null when the item is null, the fill fails, or every slot is empty; otherwise all 27
        // positions are kept, with null for empty slots.
        boolean any = false;
        for (net.minecraft.class_1799 s : items) {
            ItemView v = view(s);
            any |= v != null;
            out.add(v);
        }
        return any ? out : null;
    }
    @Override public String itemId(ItemView item) {
        return net.minecraft.class_7923.field_41178.method_10221(((net.minecraft.class_1799) item.stack).method_7909()).toString();
    }
    @Override public String itemName(ItemView item) { return ((net.minecraft.class_1799) item.stack).method_7964().getString(); }
    @Override public boolean slotScreen(Object screen) { return screen instanceof net.minecraft.class_465; }
    @Override public ItemView hoveredItem(Object screen) {
        if (!slotScreen(screen)) return null;
        net.minecraft.class_1735 slot = ((com.allavel.client.mixin.ContainerScreenAccessor) screen).allavel$hoveredSlot();
        return slot == null ? null : view(slot.method_7677());
    }
    @Override public Object chatLink(Object message, String label, String hover, String clipboardValue) {
        return ChatText.link(message, label, hover, clipboardValue);
    }
    /** Opens chat with the given text, using the shortest public constructor of (String, boolean...). */
    @Override public void openChat(String text) {
        java.lang.reflect.Constructor<?> best = null;
        // Among public constructors whose first parameter is String and whose rest are all
        // boolean, the one with the fewest parameters wins, so (String) beats (String, boolean).
        for (java.lang.reflect.Constructor<?> c : net.minecraft.class_408.class.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 0 || p[0] != String.class) continue;
            boolean flags = true;
            for (int i = 1; i < p.length; i++) flags &= p[i] == boolean.class;
            if (flags && (best == null || p.length < best.getParameterCount())) best = c;
        }
        // With no matching constructor the call does nothing.
        if (best == null) return;
        Object[] args = new Object[best.getParameterCount()];
        args[0] = text;
        // Every extra boolean argument is passed as false.
        for (int i = 1; i < args.length; i++) args[i] = false;
        try {
            setScreen(best.newInstance(args));
        } catch (ReflectiveOperationException e) {
            // A failed construction is logged and the current screen is left unchanged.
            com.allavel.client.AllavelClient.LOGGER.warn("Allavel Client: could not open the chat screen", e);
        }
    }
    @Override public void playAlert(float pitch) { ModernInfo.playAlert(pitch); }
    @Override public boolean isDeathScreen(Object screen) { return screen instanceof net.minecraft.class_418; }
    @Override public String deathMessage(Object screen) { return ModernInfo.deathMessage(screen); }
    @Override public java.util.List<String> disconnectKeys(Object screen) { return ModernInfo.disconnectKeys(screen); }
    /**
     * Reports true whatever the connection attempt does.
     */
    @Override public boolean connectTo(String address) { ModernInfo.connect(address); return true; }
    @Override public boolean listenSounds() { return ModernInfo.listenSounds(); }
    @Override public boolean riskyFood(ItemView item) {
        net.minecraft.class_1792 i = ((net.minecraft.class_1799) item.stack).method_7909();
        // Only these six items count as risky; any other item gives false.
        return i == net.minecraft.class_1802.field_8511 || i == net.minecraft.class_1802.field_8680 || i == net.minecraft.class_1802.field_8635
                || i == net.minecraft.class_1802.field_8726 || i == net.minecraft.class_1802.field_8323 || i == net.minecraft.class_1802.field_8766;
    }
}
