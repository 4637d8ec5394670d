/*
 * Wraps a stream in a buffer and hands out one line per call to `next`. `oversize` reports whether
 * that line lost bytes. `drain` is a separate static helper that empties a whole stream.
 */
package com.allavel.client.core.media;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Splits a helper's output into UTF-8 lines, keeping at most {@link #MAX_LINE} bytes of each. */
final class LineReader {
    static final int MAX_LINE = 65536;

    private final InputStream in;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private boolean oversize;

    LineReader(InputStream in) {
        this.in = new BufferedInputStream(in);
    }

    /** The next line without its end, or null at the end of the stream. */
    String next() throws IOException {
        line.reset();
        oversize = false;
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            // Bytes past the cap are still read and dropped, so the next call starts at the next
            // line rather than mid-line.
            if (line.size() < MAX_LINE) {
                line.write(b);
            }
            else {
                oversize = true;
            }
        }
        // Null only when the stream ended with nothing read. A final newline therefore yields no
        // extra empty line, while a blank line inside the stream still gives "".
        if (b == -1 && line.size() == 0 && !oversize) {
            return null;
        }
        String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
        // Strips the carriage return of a CRLF ending.
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** Whether the line just returned was cut at the cap. */
    boolean oversize() {
        return oversize;
    }

    /** Reads to the end of the stream and returns its first {@code keep} bytes as UTF-8. */
    static String drain(InputStream in, int keep) throws IOException {
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            // Keeps reading after the cap, so the whole stream is consumed even when keep is
            // small. With keep 0, everything is discarded.
            kept.write(buf, 0, Math.max(0, Math.min(n, keep - kept.size())));
        }
        return new String(kept.toByteArray(), StandardCharsets.UTF_8);
    }
}
