package com.allavel.client.core.radio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * One validated fetch of the Radio "now playing" state. The only name needed to compare
 * hostnames is defined here, so no caller can send the request to another address.
 */
public final class RadioClient {
    /** The radio host; only HTTPS on its default port is permitted. */
    public static final String HOST = "radio.station.example";
    public static final String ENDPOINT = "https://" + HOST + "/api/now-playing";
    /** Hard cap on the response size, checked while reading. */
    public static final int MAX_BYTES = 128 * 1024;
    /** Maximum redirects followed; each target must itself pass {@link #allowed(URI)}. */
    public static final int MAX_REDIRECTS = 2;
    private static final int TIMEOUT_MS = 5000;

    /** Performs one HTTP GET. The transport is the only runtime-specific part. */
    public interface Transport {
        Response get(URI uri) throws IOException;
    }

    /** One HTTP answer: status, the redirect target when present, and the body when the status is 200. */
    public static final class Response {
        public final int status;
        public final String location;
        public final String body;

        public Response(int status, String location, String body) {
            this.status = status;
            this.location = location;
            this.body = body;
        }
    }

    private final Transport transport;

    public RadioClient(String userAgent) {
        this(new HttpTransport(userAgent));
    }

    public RadioClient(Transport transport) {
        this.transport = transport;
    }

    /** Whether a URI may be requested: HTTPS, the radio host, default port, no user info. */
    public static boolean allowed(URI u) {
        if (u == null || u.getScheme() == null || !u.getScheme().equalsIgnoreCase("https")) return false;
        if (u.getRawUserInfo() != null) return false;
        // A URI with no explicit port reports -1; an explicit 443 is the same endpoint.
        if (u.getPort() != -1 && u.getPort() != 443) return false;
        String host = u.getHost();
        // Locale.ROOT keeps the lowercasing independent of the default locale, so the comparison
        // cannot change with the user's language.
        return host != null && host.toLowerCase(Locale.ROOT).equals(HOST);
    }

    /** Fetch the current state, following at most {@link #MAX_REDIRECTS} allowed redirects. */
    public RadioNowPlaying fetch(long nowMs) throws IOException {
        URI target = URI.create(ENDPOINT);
        int hops = 0;
        Response r;
        for (;;) {
            if (!allowed(target)) throw new IOException("blocked host");
            r = transport.get(target);
            if (r.status >= 300 && r.status < 400) {
                // With MAX_REDIRECTS at 2, at most three requests go out; a third 3xx, or a 3xx
                // without Location, ends the fetch.
                if (hops >= MAX_REDIRECTS || r.location == null) throw new IOException("too many redirects");
                try {
                    target = target.resolve(new URI(r.location.trim()));
                } catch (URISyntaxException | RuntimeException e) {
                    throw new IOException("bad redirect");
                }
                hops++;
                continue;
            }
            break;
        }
        // Any status other than 3xx or 200 ends here; a non-200 answer from HttpTransport never
        // carries a body.
        if (r.status != 200 || r.body == null) throw new IOException("status " + r.status);
        RadioNowPlaying parsed = RadioNowPlaying.parse(r.body, nowMs);
        if (parsed == null) throw new IOException("unreadable answer");
        return parsed;
    }

    /** Framework HTTP: no redirects followed by the runtime, and a hard read cap. */
    static final class HttpTransport implements Transport {
        private final String userAgent;

        HttpTransport(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response get(URI uri) throws IOException {
            HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
            try {
                // Redirects must come back to fetch so each target passes allowed(); following
                // them here would skip that check.
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                c.setUseCaches(false);
                c.setRequestMethod("GET");
                c.setRequestProperty("User-Agent", userAgent);
                c.setRequestProperty("Accept", "application/json");
                int status = c.getResponseCode();
                String location = c.getHeaderField("Location");
                if (status != 200) return new Response(status, location, null);
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        // The check runs after each write, so the buffer may briefly hold up to
                        // MAX_BYTES + 4096 bytes; a body of exactly MAX_BYTES is accepted.
                        if (out.size() > MAX_BYTES) throw new IOException("answer too large");
                    }
                    return new Response(status, location,
                            new String(out.toByteArray(), StandardCharsets.UTF_8));
                }
            } finally {
                // Runs on every path, including when the size cap throws.
                c.disconnect();
            }
        }
    }
}
