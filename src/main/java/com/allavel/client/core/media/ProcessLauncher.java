/*
 * A one-method hook for starting processes. SYSTEM builds a ProcessBuilder from argv and starts
 * it.
 */
package com.allavel.client.core.media;

import java.io.IOException;

/** Starts one OS process; the seam tests replace. */
public interface ProcessLauncher {
    /** The real thing: stdin, stdout and stderr each on their own pipe. */
    ProcessLauncher SYSTEM = argv -> new ProcessBuilder(argv).start();

    Process start(String[] argv) throws IOException;
}
