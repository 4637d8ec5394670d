/*
 * Wraps a task in a named thread marked daemon and returns it unstarted.
 */
package com.allavel.client.core.util;

/**
 * The one place the client creates threads. Every thread is a named daemon, so none of them keeps
 * the game's JVM alive, and none is started here: each caller starts its own.
 */
public final class DaemonThreads {
    private DaemonThreads() {}

    public static Thread create(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }
}
