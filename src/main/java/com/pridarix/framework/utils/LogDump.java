/*
 * Writes logcat's current buffer to one fixed file on external storage through a process-wide
 * instance, and returns the file's Uri when the dump worked. isEnabled decides from the app's
 * debuggable flag whether dumps should be offered.
 */
package com.pridarix.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * A dump of the device log (logcat) into UPLogs/log_dump.txt on the external storage, taken in
 * debuggable builds for bug reports.
 */
public class LogDump {
    private static LogDump instance;
    /**
     * The path is fixed when the instance is built, and every dump writes to the same file.
     */
    private final File file = new File(new File(Environment.getExternalStorageDirectory(), "UPLogs"), "log_dump.txt");

    public static boolean isEnabled(Context context) {
        // True only when the installed app is marked debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static synchronized LogDump getInstance() {
        if (instance == null) {
            instance = new LogDump();
        }
        return instance;
    }

    /** Dumps the log now; the dump file's uri, or null when the log could not be dumped. */
    public synchronized Uri getDumpUri() {
        // The directory is created if needed; whether that works shows up only as the file check
        // below.
        file.getParentFile().mkdirs();
        try {
            // "-d" dumps the buffer and exits instead of following it, "-v threadtime" adds time,
            // pid and tid, and "-f" writes to the file.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime", "-f", file.getPath()});
            // waitFor blocks the caller until logcat ends. A Uri is returned only for exit code 0
            // and an existing file.
            if (process.waitFor() == 0 && file.isFile()) {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            // Covers both a failed start (IOException) and an interrupted wait; either way the
            // caller gets null.
            JBLog.error("LogDump", "log not dumped", e);
        }
        return null;
    }
}
