// Stand-in for the game: the client singleton, holding what a run sets.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    public static class_310 instance = new class_310();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_636 field_1761;
    public class_437 field_1755;
    public class_327 field_1772 = new class_327();
    public class_757 field_1773 = new class_757();
    public class_315 field_1690 = new class_315();
    public class_329 field_1705 = new class_329();
    public class_309 field_1774 = new class_309();
    public class_1297 camera;
    public class_634 connection;
    public class_1132 server;
    public class_642 serverInfo;
    public int fps;
    public boolean paused;
    public class_1041 window = new class_1041();
    public class_1144 sounds = new class_1144();
    public class_1142 musicTracker = new class_1142();
    public class_5195 music;
    public class_1060 textures = new class_1060();
    public class_4074 effectSprites = new class_4074();
    public class_3283 packs = new class_3283();
    public class_3300 resources = new class_3300();
    // Tasks handed to execute(); the host's loop runs them.
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() { return instance; }
    /**
     * Always queues; the game runs it at once on its own thread when no task is running.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // A null screen stays null; the game opens the title screen when no world is loaded.
        field_1755 = screen;
        double scale = window.scale > 0 ? window.scale : 1;
        if (screen != null) screen.method_25423(this, (int) Math.ceil(window.width / scale), (int) Math.ceil(window.height / scale));
    }

    public void method_18096(class_437 screen) {
        field_1687 = null; field_1724 = null; field_1761 = null; camera = null;
        connection = null; server = null; serverInfo = null;
        method_1507(screen);
    }

    public void method_18099() { method_18096(null); }
    public class_1297 method_1560() { return camera; }
    public class_634 method_1562() { return connection; }
    public class_1132 method_1576() { return server; }
    public class_642 method_1558() { return serverInfo; }
    public boolean method_1496() { return server != null; }
    public boolean method_1542() { return server != null; }
    public int method_47599() { return fps; }
    public boolean method_1493() { return paused; }
    public class_1041 method_22683() { return window; }
    public class_1144 method_1483() { return sounds; }
    public class_1142 method_1538() { return musicTracker; }
    public class_5195 method_1544() { return music; }
    public class_1060 method_1531() { return textures; }
    public class_4074 method_18505() { return effectSprites; }
    public class_3283 method_1520() { return packs; }
    public class_3300 method_1478() { return resources; }
}
