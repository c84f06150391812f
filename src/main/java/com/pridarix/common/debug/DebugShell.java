package com.pridarix.common.debug;

import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named debug commands, kept for the debug shell to run.
 */
public final class DebugShell {

    public interface Command {
        void handleCommand(String[] args, PrintWriter writer);

        void showHelp(PrintWriter writer);
    }

    private static final Map<String, Command> COMMANDS = new ConcurrentHashMap<>();

    private DebugShell() {
    }

    public static void register(String name, Command command) {
        COMMANDS.put(name, command);
    }
}
