/*
 * Wraps android.util.Log behind one shared LoggerConfig, which init replaces. Every level writes
 * under the config's tag and puts the caller's tag before the text, and debug lines are dropped
 * unless the config is verbose.
 */
package com.pridarix.common.util;

import android.content.Context;
import android.util.Log;

/**
 * Writes to the Android log under the configured tag, each line led by the caller's tag. Debug
 * lines are written only while the configuration is verbose.
 */
public final class Logger {
    /**
     * The default config is not verbose and uses the tag "PRIDARIX", so until init runs only info,
     * warn and error lines appear.
     */
    private static LoggerConfig config = new LoggerConfig();

    private Logger() {
    }

    public static void init(Context context, LoggerConfig loggerConfig) {
        config = loggerConfig;
    }

    public static boolean isDebugEnabled() {
        return config.isVerbose();
    }

    /** A debug line; with arguments the message is a format. */
    public static void debug(String tag, String message, Object... args) {
        if (isDebugEnabled()) {
            // The message goes through String.format only when arguments are given, so a literal
            // "%" with no arguments is left as it is. For example, debug("Sync", "%d ticks", 5)
            // writes "Sync: 5 ticks". Arguments that do not match the format make String.format
            // throw here.
            Log.d(config.getTag(), line(tag, args.length > 0 ? String.format(message, args) : message));
        }
    }

    public static void info(String tag, String message) {
        Log.i(config.getTag(), line(tag, message));
    }

    public static void warn(String tag, String message) {
        Log.w(config.getTag(), line(tag, message));
    }

    public static void error(String tag, String message, Throwable error) {
        // The throwable goes to Log.e, which adds its stack trace to the line.
        Log.e(config.getTag(), line(tag, message), error);
    }

    private static String line(String tag, String message) {
        return tag + ": " + message;
    }
}
