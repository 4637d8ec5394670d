/*
 * `get` follows redirects by hand, one hop at a time, so each URL passes `RadioClient.allowed`
 * before any connection is made. Only a final 200 response is read, into memory, through `body`
 * with a size cap.
 */
package com.allavel.client.core.radio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Downloads one whole track file from the radio host. The URL and every redirect must pass
 * {@link RadioClient#allowed(URI)}, so audio comes from nowhere else.
 */
final class RadioAudioClient implements RadioStreamPlayer.Downloader {
    /** Largest track file accepted, checked while reading. */
    static final int MAX_BYTES = 32 * 1024 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 15000;

    private final String userAgent;

    RadioAudioClient(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public byte[] get(String url) throws IOException {
        URI target;
        try {
            target = new URI(url);
        } catch (URISyntaxException | NullPointerException e) {
            throw new IOException("bad track URL");
        }
        for (int hops = 0; ; hops++) {
            if (!RadioClient.allowed(target)) throw new IOException("blocked host");
            HttpURLConnection c = (HttpURLConnection) target.toURL().openConnection();
            try {
                // Automatic redirects are off, so no hop can reach a host that `allowed` has not
                // checked.
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(CONNECT_TIMEOUT_MS);
                c.setReadTimeout(READ_TIMEOUT_MS);
                c.setRequestProperty("User-Agent", userAgent);
                int status = c.getResponseCode();
                String location = c.getHeaderField("Location");
                // A 3xx without Location, or one past MAX_REDIRECTS hops, is not followed and
                // fails on the status check below.
                if (status >= 300 && status < 400 && location != null && hops < RadioClient.MAX_REDIRECTS) {
                    try {
                        // A relative Location resolves against the current target, keeping its
                        // scheme and host, so a bare path like /b stays on the same server.
                        target = target.resolve(new URI(location.trim()));
                    } catch (URISyntaxException | RuntimeException e) {
                        throw new IOException("bad redirect");
                    }
                    continue;
                }
                // Only 200 is accepted; any other final status, including other 2xx codes, is an
                // error.
                if (status != 200) throw new IOException("status " + status);
                return body(c);
            } finally {
                // Runs on every exit, including `continue`, so each hop's connection is released.
                c.disconnect();
            }
        }
    }

    private static byte[] body(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                // Checked after each write, so at most one buffer's worth past the cap is held
                // before giving up.
                if (out.size() > MAX_BYTES) throw new IOException("track too large");
            }
            return out.toByteArray();
        }
    }
}
