/*
 * Holds the settings Logger reads on every call: whether debug lines are written (off by default)
 * and the log tag.
 */
package com.pridarix.common.util;

/**
 * How Logger writes: the tag every line goes out under, and whether debug lines are written.
 */
public class LoggerConfig {
    private boolean verbose;
    private String tag = "PRIDARIX";

    /**
     * Each setter returns this, so a config can be built in one chain, such as new
     * LoggerConfig().setVerbose(true).setTag("X").
     */
    public LoggerConfig setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    public LoggerConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public String getTag() {
        return tag;
    }
}
