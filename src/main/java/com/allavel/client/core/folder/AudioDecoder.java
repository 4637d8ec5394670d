/*
 * Describes a decoded audio stream that is read chunk by chunk until read returns -1, with its
 * rate and channel count describing the PCM it yields; an Opener makes one per file, and close
 * releases it.
 */
package com.allavel.client.core.folder;

import java.io.IOException;
import java.nio.file.Path;

/** Decoded audio: interleaved 16-bit signed little-endian PCM. */
public interface AudioDecoder {
    /** Opens a file; a LinkageError means the decoder's classes are missing. */
    interface Opener {
        AudioDecoder open(Path file) throws IOException;
    }

    int sampleRate();

    int channels();

    /** The track's length in ms, 0 when unknown. */
    long durationMs();

    /** Fills {@code buf} from its start; returns the byte count, or -1 at the end. */
    int read(byte[] buf) throws IOException;

    void close() throws IOException;
}
