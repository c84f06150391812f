package com.pridarix.framework.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.IllegalFormatException;

/**
 * The app's log. Each message is "[tag] text", the text formatted with String.format when
 * arguments are given; a Throwable as the last argument is logged with its stack trace. Messages
 * go to logcat under the configured tag and, when the file is enabled, to files/logs/jblog.log.
 */
public class JBLog {
    private static JBLogConfig config = new JBLogConfig();
    private static File logFile;

    public static void init(Context context, JBLogConfig logConfig) {
        config = logConfig;
        logFile = config.fileEnabled ? new File(new File(context.getFilesDir(), "logs"), "jblog.log") : null;
    }

    public static void log(String tag, String message, Object... args) {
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

    private static synchronized void write(int priority, String tag, String message, Object... args) {
        Throwable throwable = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        String text = String.valueOf(message);
        if (args != null && args.length > 0 && text.contains("%")) {
            try {
                text = String.format(text, args);
            } catch (IllegalFormatException e) {
                // the message is logged as given
            }
        }
        String line = "[" + tag + "] " + (config.verboseEnabled ? "(" + Thread.currentThread().getName() + ") " : "") + text;
        if (throwable != null) {
            line = line + "\n" + Log.getStackTraceString(throwable);
        }
        if (config.consoleEnabled) {
            Log.println(priority, config.tag, line);
        }
        if (logFile != null) {
            logFile.getParentFile().mkdirs();
            try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
                out.println(new Date() + " " + line);
            } catch (IOException e) {
                Log.w(config.tag, "log file not written", e);
            }
        }
    }
}
