/*
 * Abstracts adding and removing a JVM shutdown hook. RUNTIME passes both calls straight to
 * Runtime.
 */
package com.allavel.client.core.media;

/** Registers the hub's JVM shutdown hook; the seam tests replace. */
public interface HookRegistrar {
    /**
     * One shared instance that holds no state of its own.
     */
    HookRegistrar RUNTIME = new HookRegistrar() {
        @Override
        public void add(Thread hook) {
            Runtime.getRuntime().addShutdownHook(hook);
        }

        @Override
        public void remove(Thread hook) {
            Runtime.getRuntime().removeShutdownHook(hook);
        }
    };

    void add(Thread hook);

    void remove(Thread hook);
}
