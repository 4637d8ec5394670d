/*
 * Serves live stat widgets over loopback HTTP while the module is on. Each tick compares the port
 * setting with the bound port and (re)starts the server on a mismatch, remembering a refused port
 * so it is neither retried nor toasted again. Every tenth tick after binding it rebuilds a JSON
 * snapshot into a volatile field, which the server thread reads through the supplier given at
 * construction. The served page polls /stats.json every 500 ms and draws the pills its query asks
 * for. Disabling stops the server and clears the refused port; shutdown stops it too.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.info.SessionStats;
import com.allavel.client.core.music.MusicSession;
import com.allavel.client.core.music.MusicTracks;
import com.allavel.client.core.obs.ObsServer;
import com.allavel.client.input.ClickStats;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.MusicControl;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * (beta) OBS / streaming widget bridge. While enabled the client serves
 * transparent stat widgets over loopback HTTP: add a Browser Source to the
 * stream scene and point it at the URL the Copy URL button puts in the clipboard.
 * The page's query picks the widgets (fps, cps, ping, music, session stats).
 */
public final class ObsModule extends com.allavel.client.module.Module {
    /** The served port; a port that fails to bind is reported in a toast. */
    private final NumberSetting port = setting(new NumberSetting("obsPort", 25599.0, 25500.0, 25700.0, 1.0));

    /**
     * The server gets a supplier of the current snapshot, the static page text and a warning
     * logger; it is only started from tick, never here.
     */
    private final ObsServer server = new ObsServer(this::snapshot,
            OBS_PAGE, AllavelClient.LOGGER::warn);
    /** The latest snapshot, read by the server thread. */
    private volatile String json = "{}";
    /** Counts ticks between snapshot rebuilds. */
    private int ticks;
    /** The port actually bound, or -1 while unbound, so a port edit rebinds live. */
    private int boundPort = -1;
    /** A port that refused to bind: not retried (and not re-toasted) until the
     *  setting changes or the module is toggled. */
    private int failedPort = -1;
    /**
     * Snapshot rebuild interval in ticks; until the first rebuild the server hands out the initial
     * "{}", which the page draws as no pills.
     */
    private static final int REFRESH_TICKS = 10;

    public ObsModule() {
        super("obs", Category.HUD, "play", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    /** The panel's action reads "Copy URL" and puts the widget address on the
     *  clipboard. */
    @Override
    public String actionLabel() {
        return T.tr("enzonicclient.obs.copy_url");
    }

    /**
     * Copies the loopback URL for the current port setting, which may differ from the bound port
     * if tick has not yet rebound.
     */
    @Override
    public void action(Object parent) {
        AllavelClient.platform().copyToClipboard(url());
        Toast.show(T.tr("enzonicclient.obs.copied", url()), 3000L);
    }

    /** Loopback only: the widgets are your scene, not a public page. */
    private String url() {
        // Built from the setting, so it follows the configured port rather than boundPort.
        return "http://127.0.0.1:" + port.intValue() + "/";
    }

    /**
     * Called on the server thread; the volatile field makes each published snapshot visible there
     * without locking.
     */
    private String snapshot() {
        return json;
    }

    /**
     * Clearing failedPort on either toggle gives a refused port a fresh attempt, and a new toast,
     * on the next enabled tick.
     */
    @Override
    protected void onToggle(boolean enabled) {
        if (!enabled) {
            stop();
        }
        failedPort = -1;
    }

    @Override
    public void tick(com.allavel.client.platform.Game game) {
        if (!enabled()) {
            return;
        }
        // The setting is read every tick, so editing the port rebinds live: the old server is
        // stopped before the new port is tried.
        int wanted = port.intValue();
        if (boundPort != wanted) {
            stop();
            // Example: 25599 is taken, so start throws, failedPort becomes 25599 and a toast
            // shows. On later ticks boundPort is still -1, stop() does nothing, and this return
            // skips the retry until the port or the toggle changes.
            if (failedPort == wanted) {
                return;
            }
            try {
                server.start(wanted);
                boundPort = wanted;
                AllavelClient.LOGGER.info("OBS widgets at {}", url());
            } catch (IOException refused) {
                failedPort = wanted;
                AllavelClient.LOGGER.warn("OBS widgets could not listen on 127.0.0.1:{}: {}",
                        wanted, refused.getMessage());
                Toast.show(T.tr("enzonicclient.obs.port_taken", wanted), 4000L);
                // Returning here also skips the snapshot refresh, so ticks only advance while a
                // port is bound.
                return;
            }
        }
        // Pre-increment counts this tick, so with REFRESH_TICKS at 10 the snapshot is rebuilt on
        // every tenth bound tick and the counter restarts at 0.
        if (++ticks >= REFRESH_TICKS) {
            ticks = 0;
            json = build(game);
        }
    }

    /**
     * Resets boundPort even when the server was not running, which forces the next enabled tick to
     * attempt a bind.
     */
    private void stop() {
        if (server.running()) {
            server.stop();
        }
        boundPort = -1;
    }

    /**
     * Stops the server and resets boundPort but leaves failedPort as it is.
     */
    public void shutdown() {
        stop();
    }

    /** Builds the widget payload: raw readings plus pre-translated labels, so
     *  the served page names no translation key. */
    private static String build(com.allavel.client.platform.Game game) {
        JsonObject o = new JsonObject();
        o.addProperty("fps", game.fps());
        JsonObject cps = new JsonObject();
        cps.addProperty("left", ClickStats.left());
        cps.addProperty("right", ClickStats.right());
        o.add("cps", cps);
        // -1 outside a world or in singleplayer; the page hides ping whenever it is negative.
        o.addProperty("ping", game.inWorld() && !game.singleplayer() ? game.ping() : -1);
        MusicModule music = AllavelClient.modules().music;
        // Music is reported only while the music module is on and playing, and only if track info
        // resolves for the state's track location; otherwise the music key is left out and the
        // page draws no music pill.
        MusicControl.State state = (music.enabled()
                && music.status() == MusicSession.Status.PLAYING) ? music.musicState() : null;
        MusicTracks.Info track = (state != null && state.track != null)
                ? music.info(state.track.location) : null;
        if (track != null) {
            JsonObject m = new JsonObject();
            m.addProperty("title", track.title);
            // Artist is optional, and the page adds it only when present.
            if (track.artist != null) {
                m.addProperty("artist", track.artist);
            }
            // Elapsed and length are rounded to whole seconds; the page draws the progress bar
            // only when length is above zero and caps it at 100 percent.
            m.addProperty("elapsed", Math.round(music.elapsedSeconds()));
            m.addProperty("length", Math.round(music.lengthSeconds(state.track.location)));
            o.add("music", m);
        }
        SessionStats s = AllavelClient.modules().session.stats();
        JsonObject session = new JsonObject();
        // Time and distance are sent as formatted strings from SessionStats, deaths and blocks as
        // raw counts.
        session.addProperty("time", SessionStats.duration(s.playedMs()));
        session.addProperty("deaths", s.deaths());
        session.addProperty("blocks", s.blocksMined());
        session.addProperty("distance", SessionStats.distance(s.distance()));
        o.add("session", session);
        // Labels are translated here so the page never resolves a translation key; it falls back
        // to its own English names when a label is missing.
        JsonObject labels = new JsonObject();
        labels.addProperty("fps", T.tr("enzonicclient.module.fps"));
        labels.addProperty("cps", T.tr("enzonicclient.module.cps"));
        labels.addProperty("ping", T.tr("enzonicclient.module.ping"));
        labels.addProperty("music", T.tr("enzonicclient.obs.now_playing"));
        labels.addProperty("time", T.tr("enzonicclient.session.time"));
        labels.addProperty("deaths", T.tr("enzonicclient.session.deaths"));
        labels.addProperty("blocks", T.tr("enzonicclient.session.blocks"));
        labels.addProperty("distance", T.tr("enzonicclient.session.distance"));
        o.add("labels", labels);
        return o.toString();
    }

    /** The widget page; its query picks the widgets, scale and layout. */
    private static final String OBS_PAGE = """
            <!doctype html>
            <html><head><meta charset="utf-8"><title>Allavel Client widgets</title>
            <style>
            html,body{margin:0;background:transparent;font-family:'Segoe UI',system-ui,sans-serif;color:#f5f5f5}
            #w{display:flex;flex-direction:column;align-items:flex-start;gap:6px;padding:8px;transform-origin:0 0}
            #w.row{flex-direction:row;flex-wrap:wrap}
            .p{background:rgba(12,12,12,.78);border:1px solid #262626;border-radius:8px;padding:6px 10px;font-size:15px;line-height:1.25;text-shadow:0 1px 2px #000;white-space:nowrap}
            .l{color:#a3a3a3;margin-right:6px}.v{font-weight:600;font-variant-numeric:tabular-nums}
            .a{color:#22c55e}.bar{height:3px;background:#333;border-radius:2px;margin-top:4px}.bar>i{display:block;height:3px;background:#22c55e;border-radius:2px}
            .off{display:none}
            </style></head><body><div id="w"></div>
            <script>
            const q=new URLSearchParams(location.search);
            const show=(q.get('show')||'fps,cps,ping,music,session').split(',').map(s=>s.trim().toLowerCase());
            const w=document.getElementById('w');
            const scale=Math.max(1,Math.min(4,parseFloat(q.get('scale'))||1));w.style.transform='scale('+scale+')';
            if(q.get('layout')==='row')w.classList.add('row');
            function el(t,c,x){const e=document.createElement(t);if(c)e.className=c;if(x!==undefined)e.textContent=x;return e}
            function pill(label,value){const p=el('div','p');p.append(el('span','l',label),el('span','v',value));return p}
            function draw(s){const L=s.labels||{};const out=[];
             for(const k of show){
              if(k==='fps'&&s.fps!=null)out.push(pill(L.fps||'FPS',String(s.fps)));
              if(k==='cps'&&s.cps)out.push(pill(L.cps||'CPS',s.cps.left+' | '+s.cps.right));
              if(k==='ping'&&s.ping!=null&&s.ping>=0)out.push(pill(L.ping||'Ping',s.ping+' ms'));
              if(k==='music'&&s.music&&s.music.title){const p=el('div','p');p.append(el('span','l',L.music||'Now playing'),el('span','v',s.music.title));
               if(s.music.artist)p.append(el('span','l',' \\u00b7 '+s.music.artist));
               if(s.music.length>0){const b=el('div','bar'),i=el('i');i.style.width=Math.min(100,100*s.music.elapsed/s.music.length)+'%';b.append(i);p.append(b)}
               out.push(p)}
              if(k==='session'&&s.session){const x=s.session;
               out.push(pill(L.time||'Time',x.time));out.push(pill(L.deaths||'Deaths',String(x.deaths)));
               out.push(pill(L.blocks||'Blocks mined',String(x.blocks)));out.push(pill(L.distance||'Distance',x.distance))}
             }
             w.replaceChildren(...out)}
            async function poll(){try{const r=await fetch('/stats.json',{cache:'no-store'});if(r.ok)draw(await r.json())}catch(e){w.replaceChildren()}
             setTimeout(poll,500)}
            poll();
            </script></body></html>
            """;
}
