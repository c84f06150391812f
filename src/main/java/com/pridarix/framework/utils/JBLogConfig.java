/*
 * Holds the output settings JBLog reads on every write: the console switch and the tag. Each
 * setter returns this for chaining.
 */
package com.pridarix.framework.utils;

/**
 * Whether JBLog writes to the console (logcat) and under which tag. Setters chain.
 */
public class JBLogConfig {
    /**
     * Package-private fields that JBLog reads directly; the console is on and the tag is "JBLog"
     * by default.
     */
    boolean consoleEnabled = true;
    String tag = "JBLog";

    public JBLogConfig setConsoleEnabled(boolean consoleEnabled) {
        this.consoleEnabled = consoleEnabled;
        return this;
    }

    public JBLogConfig setFileEnabled(boolean fileEnabled) {
        return this;
    }

    public JBLogConfig setRemoteEnabled(boolean remoteEnabled) {
        return this;
    }

    public JBLogConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public JBLogConfig setVerboseEnabled(boolean verboseEnabled) {
        return this;
    }
}
