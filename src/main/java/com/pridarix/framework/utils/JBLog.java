/*
 * Formats and writes tagged log lines to logcat through a shared JBLogConfig that init replaces.
 * All levels pass through one synchronized write, which pulls out a trailing throwable, formats
 * the text only when it holds "%", and writes nothing at all when the console is off.
 */
package com.pridarix.framework.utils;

import android.content.Context;
import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's log. Each message is "[tag] text", the text formatted with String.format when
 * arguments are given; a Throwable as the last argument is logged with its stack trace. Messages
 * go to logcat under the configured tag.
 */
public class JBLog {
    /**
     * The default writes to the console under the tag "JBLog" until init supplies another config.
     */
    private static JBLogConfig config = new JBLogConfig();

    public static void init(Context context, JBLogConfig logConfig) {
        config = logConfig;
    }

    public static void log(String tag, String message, Object... args) {
        // log writes at INFO level, the same as info.
        write(Log.INFO, tag, message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        write(Log.INFO, tag, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        write(Log.ERROR, tag, message, args);
    }

    /**
     * Synchronized, so one message is built and written at a time across threads.
     */
    private static synchronized void write(int priority, String tag, String message, Object... args) {
        Throwable throwable = null;
        // A throwable in last place is used for the stack trace, and it is still passed to
        // String.format, which ignores extra arguments.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        String text = String.valueOf(message);
        // Formatting runs only when there are arguments and a "%". For example, ("Builder",
        // "failed for %s", type, e) becomes "failed for " plus the type.
        if (args != null && args.length > 0 && text.contains("%")) {
            try {
                // A format that does not match its arguments leaves the text as given instead of
                // throwing.
                text = String.format(text, args);
            } catch (IllegalFormatException e) {
                // the message is logged as given
            }
        }
        // For example, tag "LogDump" and "log not dumped" give "[LogDump] log not dumped".
        String line = "[" + tag + "] " + text;
        if (throwable != null) {
            line = line + "\n" + Log.getStackTraceString(throwable);
        }
        // With the console off, nothing is written at any level.
        if (config.consoleEnabled) {
            Log.println(priority, config.tag, line);
        }
    }
}
