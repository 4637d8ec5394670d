package com.allavel.client;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Client logger with a swappable sink. A fallback sink printing to standard output is active from the
 * start so early initialization can still report failures; {@link #install} replaces it with the
 * loader logger.
 */
public final class Log {
    public enum Level { INFO, WARN, ERROR }

    public interface Sink { void log(Level level, String format, Object[] args); }

    /**
     * Volatile so a sink installed on one thread is used by logging on any other.
     */
    private volatile Sink sink = (level, format, args) -> System.out.println("[Allavel Client/" + level + "] " + format(format, args));

    public void install(Sink sink) { this.sink = sink; }

    public void info(String format, Object... args) { sink.log(Level.INFO, format, args); }

    /**
     * Passes no arguments, so any {} in the message is printed literally.
     */
    public void warn(String message) { sink.log(Level.WARN, message, new Object[0]); }

    public void warn(String format, Object... args) { sink.log(Level.WARN, format, args); }

    public void error(String format, Object... args) { sink.log(Level.ERROR, format, args); }

    /** SLF4J-style formatter: substitutes {@code {}} left to right and appends the stack trace of a trailing unused {@link Throwable}. */
    public static String format(String format, Object[] args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int at;
        int argIndex = 0;
        // Placeholders beyond the supplied arguments stay as literal {}.
        while ((at = format.indexOf("{}", from)) >= 0 && argIndex < args.length) {
            sb.append(format, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        sb.append(format.substring(from));
        // A Throwable is printed as a trace only when no placeholder consumed it. For example,
        // "Module {} failed" with (id, e) prints the id, then a line break and the stack trace of
        // e.
        if (argIndex < args.length && args[args.length - 1] instanceof Throwable t) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            sb.append(System.lineSeparator()).append(trace);
        }
        return sb.toString();
    }
}
