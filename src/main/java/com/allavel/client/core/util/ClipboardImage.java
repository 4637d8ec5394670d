/*
 * Chooses, by OS name, an external command line that copies a PNG file to the clipboard, and
 * quotes the path for the scripting language that receives it. The caller runs the args and, when
 * fileOnStdin is set, feeds the file through standard input instead of naming it.
 */
package com.allavel.client.core.util;

import java.util.List;
import java.util.Locale;

/** The system command that puts a PNG file on the clipboard, by operating system. */
public final class ClipboardImage {
    private ClipboardImage() {}

    public static final class Command {
        public final List<String> args;
        /** Whether the file goes to the command's standard input rather than in {@link #args}. */
        public final boolean fileOnStdin;

        Command(List<String> args, boolean fileOnStdin) {
            this.args = args;
            this.fileOnStdin = fileOnStdin;
        }
    }

    /**
     * PowerShell on Windows, osascript on macOS, wl-copy on Wayland and xclip on other X11
     * systems; null for any other system.
     */
    public static Command command(String osName, boolean wayland, String absolutePngPath) {
        // A null name matches none of the checks below and gives null.
        String os = osName == null ? "" : osName.toLowerCase(Locale.ROOT);
        if (os.startsWith("windows")) {
            // The path sits inside a single-quoted PowerShell string, where a quote is written by
            // doubling it.
            String path = absolutePngPath.replace("'", "''");
            return new Command(List.of("powershell", "-NoProfile", "-STA", "-Command",
                    "Add-Type -AssemblyName System.Windows.Forms,System.Drawing; "
                            + "[System.Windows.Forms.Clipboard]::SetImage([System.Drawing.Image]::FromFile('"
                            + path + "'))"), false);
        }
        if (os.startsWith("mac")) {
            // Backslashes are escaped before quotes, so the backslashes added in front of quotes
            // are not doubled again.
            String path = absolutePngPath.replace("\\", "\\\\").replace("\"", "\\\"");
            return new Command(List.of("osascript", "-e",
                    "set the clipboard to (read (POSIX file \"" + path + "\") as \u00abclass PNGf\u00bb)"), false);
        }
        if (os.contains("linux") || os.contains("bsd") || os.contains("nix")) {
            // wl-copy gets no path and reads the image from standard input, hence fileOnStdin;
            // xclip takes the path after -i.
            return wayland ? new Command(List.of("wl-copy", "--type", "image/png"), true)
                    : new Command(List.of("xclip", "-selection", "clipboard", "-t", "image/png", "-i",
                    absolutePngPath), false);
        }
        return null;
    }
}
