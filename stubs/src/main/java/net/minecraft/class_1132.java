// Stand-in for the game: the integrated server; it has no thread, so tasks run at once.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class class_1132 {
    public Path saveDir;
    public final class_5219 properties = new class_5219();
    public final class_3324 players = new class_3324();
    public final List<class_3218> worlds = new ArrayList<>();
    public boolean published, cheats;
    public int port, saves;
    public class_1934 lanMode;

    /**
     * This always reports success and opens no socket, whereas the game starts listening on the
     * port and returns false when that fails.
     */
    public boolean method_3763(class_1934 mode, boolean cheats, int port) {
        published = true;
        lanMode = mode;
        this.cheats = cheats;
        this.port = port;
        return true;
    }

    public Path method_27050(class_5218 path) { return saveDir.resolve(path.path()); }
    public class_5219 method_27728() { return properties; }
    public boolean method_3860() { return published; }
    public int method_3756() { return port; }
    public CompletableFuture<Void> method_20493(Runnable task) { return CompletableFuture.runAsync(task, this::execute); }
    public void execute(Runnable task) { task.run(); }
    /**
     * This only counts calls, and no world or player data is written.
     */
    public boolean method_39218(boolean quiet, boolean flush, boolean force) { saves++; return true; }
    public Iterable<class_3218> method_3738() { return worlds; }
    public class_3324 method_3760() { return players; }
}
