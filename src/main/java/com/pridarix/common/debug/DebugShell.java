/*
 * Defines the contract for a named debug command, which handles an argument array and prints its
 * help to a writer, and a static entry point that registers a command under a name.
 */
package com.pridarix.common.debug;

import java.io.PrintWriter;

/**
 * Named debug commands for a debug shell; this build has none, so nothing runs them.
 */
public final class DebugShell {

    public interface Command {
        void handleCommand(String[] args, PrintWriter writer);

        void showHelp(PrintWriter writer);
    }

    private DebugShell() {
    }

    public static void register(String name, Command command) {
    }
}
