package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.util.ClipboardImage;
import com.allavel.client.core.util.DaemonThreads;
import com.allavel.client.input.Keys;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.LoaderEnv;
import com.allavel.client.platform.VanillaKey;
import com.allavel.client.ui.Toast;
import com.allavel.client.ui.T;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Copies a screenshot to the clipboard.
 *
 * <p>The game saves the file itself, so after the screenshot key is pressed this watches the
 * screenshots folder until the newest file stops growing, then hands it to the platform's
 * clipboard command.
 */
public final class ScreenshotModule extends com.allavel.client.module.Module {

    /** How long after the key a new file is looked for. */
    private static final long WATCH_MS = 6_000L;
    /**
     * The folder is scanned every 4th tick while watching.
     */
    private static final int POLL_TICKS = 4;

    private final BoolSetting copy = setting(new BoolSetting("screenshotCopy", true));
    private final BoolSetting toast = setting(new BoolSetting("screenshotToast", true));

    private String trackedKey;
    private int seenPresses;
    private long watchSince;
    /** End of the current watch, in ms; 0 when not watching. */
    private long watchUntil;
    /** The file we last saw, until its size stops changing, so a half-written file is not copied. */
    private File candidate;
    private long candidateSize = -1;
    private int ticks;
    private volatile boolean copying;

    public ScreenshotModule() {
        super("screenshots", Category.GAMEPLAY, "pack", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    @Override
    public void tick(Game game) {
        // Counts presses of the screenshot key, whatever it is bound to.
        String keyName = game.keyName(VanillaKey.SCREENSHOT);
        int presses = Keys.pressCount(keyName);
        // A press counts only if the key name is unchanged since the last tick. A rebind, or the
        // first tick, takes the new count as its baseline without counting a press.
        boolean pressed = keyName.equals(trackedKey) && presses != seenPresses;
        trackedKey = keyName;
        seenPresses = presses;

        long now = System.currentTimeMillis();
        if (pressed && enabled() && copy.on()) {
            // A second of slack before the key press.
            watchSince = now - 1_000L;
            watchUntil = now + WATCH_MS;
            candidate = null;
            candidateSize = -1;
        }

        // ticks only advances while watching, because the watchUntil check short-circuits first.
        if (watchUntil == 0 || ticks++ % POLL_TICKS != 0) return;
        // A timeout or a disabled module ends the watch without copying.
        if (now > watchUntil || !enabled()) {
            watchUntil = 0;
            return;
        }

        File newest = newestScreenshot(watchSince);
        if (newest == null) return;
        // A file is copied only after two polls in a row see the same file with the same positive
        // size. An empty or growing file keeps the watch going until WATCH_MS runs out.
        if (!newest.equals(candidate) || newest.length() != candidateSize || candidateSize <= 0) {
            candidate = newest;
            candidateSize = newest.length();
            return;
        }

        // Cleared before copying, so one press copies at most one file.
        watchUntil = 0;
        copyImage(newest);
    }

    /**
     * The newest PNG saved since {@code since}, from the screenshots folder beside the config
     * folder.
     */
    private static File newestScreenshot(long since) {
        File dir = LoaderEnv.get().configDir().getParent().resolve("screenshots").toFile();
        File[] files = dir.listFiles((d, name) -> name.toLowerCase(Locale.ROOT).endsWith(".png"));
        // listFiles returns null when the folder is missing or cannot be read.
        if (files == null) return null;

        File best = null;
        for (File f : files)
            if (f.lastModified() >= since && (best == null || f.lastModified() > best.lastModified())) best = f;
        return best;
    }

    private void copyImage(File file) {
        // One copy at a time. A copy asked for while another runs is dropped, not queued.
        if (copying) return;

        String os = System.getProperty("os.name");
        boolean wayland = System.getenv("WAYLAND_DISPLAY") != null;
        ClipboardImage.Command command = ClipboardImage.command(os, wayland, file.getAbsolutePath());

        // Read now, before the copy runs on another thread.
        boolean show = toast.on();
        String done = T.tr("enzonicclient.screenshots.copied", file.getName());
        String failed = T.tr("enzonicclient.screenshots.failed", file.getName());

        if (command == null) {
            // No clipboard command for this platform.
            if (show) Toast.show(failed, 3000);
            return;
        }

        // Set before the thread starts and cleared in finally, so a failed start of the command
        // still frees it.
        copying = true;
        DaemonThreads.create("screenshot clipboard", () -> {
            boolean ok = false;
            try {
                ProcessBuilder builder = new ProcessBuilder(command.args)
                        .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                        .redirectError(ProcessBuilder.Redirect.INHERIT);
                // Some clipboard commands take the image on stdin instead of as a path.
                if (command.fileOnStdin) builder.redirectInput(file);

                Process process = builder.start();
                // exitValue() is only reached if waitFor returned true. It would throw on a
                // process still running after the 15 s timeout.
                ok = process.waitFor(15, TimeUnit.SECONDS) && process.exitValue() == 0;
                if (!ok) {
                    process.destroy();
                    AllavelClient.LOGGER.warn("Copying {} to the clipboard failed ({} did not succeed)", file.getName(),
                            command.args.get(0));
                }
            } catch (Exception e) {
                AllavelClient.LOGGER.warn("Copying {} to the clipboard failed: {}", file.getName(), e.toString());
            } finally {
                copying = false;
            }
            // The toast is shown from the copy thread, after copying has been cleared.
            if (show) Toast.show(ok ? done : failed, 3000);
        }).start();
    }
}
