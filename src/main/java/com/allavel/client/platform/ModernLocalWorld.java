/*
 * Reads and acts on the integrated server behind the current singleplayer world: its folder, level
 * name, LAN publishing and suspended saving. Every method looks the server up afresh and treats a
 * missing one as no world, answering null, false or -1. saveAndHold and releaseSaving form a pair
 * that shares held under its lock, since the work runs on the server thread.
 */
package com.allavel.client.platform;

/** Access to the current singleplayer world: its folder, LAN publishing and save holding. */
public final class ModernLocalWorld implements LocalWorld {

    /** levels whose saving was disabled by saveAndHold, so release re-enables only those */
    private final java.util.Map<net.minecraft.class_3218, Boolean> held = new java.util.IdentityHashMap<>();

    private static net.minecraft.class_1132 server() {
        return net.minecraft.class_310.method_1551().method_1576();
    }

    @Override public String folder() {
        net.minecraft.class_1132 s = server();
        if (s == null)
            return null;
        java.nio.file.Path root = s.method_27050(net.minecraft.class_5218.field_24188)
                .toAbsolutePath().normalize();
        // The path is made absolute and normalized first so its real last component is used; a
        // filesystem root has no file name, which gives null.
        return root.getFileName() == null ? null : root.getFileName().toString();
    }

    @Override public String levelName() {
        net.minecraft.class_1132 s = server();
        return s == null ? null : s.method_27728().method_150();
    }

    @Override public boolean published() {
        net.minecraft.class_1132 s = server();
        return s != null && s.method_3860();
    }

    @Override public int publishedPort() {
        net.minecraft.class_1132 s = server();
        return s != null && s.method_3860() ? s.method_3756() : -1;
    }

    @Override public boolean lanGameMode() {
        return LanPublish.GAME_MODE;
    }

    @Override public boolean canUnpublish() {
        return LanPublish.unpublishSupported();
    }

    @Override public int publish(int gameMode, boolean cheats) {
        net.minecraft.class_1132 s = server();
        if (s == null)
            return -1;
        // Publishing an already published world does nothing and reports the port it already has.
        if (s.method_3860())
            return s.method_3756();
        int port = net.minecraft.class_3521.method_15302();
        net.minecraft.class_1934 mode
                = net.minecraft.class_1934.method_8384(Math.max(0, Math.min(3, gameMode)));
        return LanPublish.publish(s, mode, cheats, port) ? port : -1;
    }

    @Override public boolean unpublish() {
        net.minecraft.class_1132 s = server();
        return s != null && s.method_3860() && LanPublish.unpublish(s);
    }

    /**
     * The calling thread blocks until the save and hold have finished on the server thread; an
     * exception thrown there comes back out of get() as an ExecutionException.
     */
    @Override public void saveAndHold() throws Exception {
        net.minecraft.class_1132 s = server();
        if (s == null)
            throw new IllegalStateException("no singleplayer world");
        // Save everything on the server thread, then disable saving on every level that still
        // saves, until releaseSaving().
        s.method_20493(() -> {
            s.method_39218(true, true, true);
            synchronized (held) {
                for (net.minecraft.class_3218 level : s.method_3738()) {
                    if (level == null || level.field_13957)
                        continue;
                    level.field_13957 = true;
                    held.put(level, Boolean.TRUE);
                }
            }
        }).get();
    }

    @Override public void releaseSaving() {
        net.minecraft.class_1132 s = server();
        Runnable restore = () -> {
            synchronized (held) {
                for (net.minecraft.class_3218 level : held.keySet())
                    level.field_13957 = false;
                held.clear();
            }
        };
        // With no server the map is cleared at once on this thread; otherwise the restore is
        // queued on the server thread, and this call returns before the levels save again.
        if (s == null)
            restore.run();
        else
            s.execute(restore);
    }

    @Override public void leaveAndConnect(String address, String name) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // The current world is left before connecting, and name is passed on separately from
        // address.
        WorldSwitch.leave(mc);
        WorldSwitch.connect(mc, new net.minecraft.class_500(new net.minecraft.class_442()),
                address, name);
    }
}
