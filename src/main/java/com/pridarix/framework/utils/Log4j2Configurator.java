/*
 * Returns the app's private "logs" directory under the files directory, only when it already
 * exists.
 */
package com.pridarix.framework.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app's log files are kept: files/logs.
 */
public class Log4j2Configurator {

    /** The log directory; null while no log file has been written. */
    public static File getLogDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        // Nothing is created here; a missing path, or a file in the directory's place, gives null.
        return dir.isDirectory() ? dir : null;
    }
}
