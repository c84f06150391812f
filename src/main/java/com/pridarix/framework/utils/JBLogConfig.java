package com.pridarix.framework.utils;

/**
 * What JBLog writes and where: the console (logcat), a log file in the app's files directory, the
 * tag, and whether each line names its thread. Setters chain.
 */
public class JBLogConfig {
    boolean consoleEnabled = true;
    boolean fileEnabled = false;
    boolean remoteEnabled = false;
    boolean verboseEnabled = false;
    String tag = "JBLog";

    public JBLogConfig setConsoleEnabled(boolean consoleEnabled) {
        this.consoleEnabled = consoleEnabled;
        return this;
    }

    public JBLogConfig setFileEnabled(boolean fileEnabled) {
        this.fileEnabled = fileEnabled;
        return this;
    }

    public JBLogConfig setRemoteEnabled(boolean remoteEnabled) {
        this.remoteEnabled = remoteEnabled;
        return this;
    }

    public JBLogConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public JBLogConfig setVerboseEnabled(boolean verboseEnabled) {
        this.verboseEnabled = verboseEnabled;
        return this;
    }
}
