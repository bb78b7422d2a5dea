package com.allavel.aeronauticswinds;

import host.boot.Launcher;

/** Drives the mod in the stand-in game through the launcher's weaving class loader. */
final class Game {
    private Game() {}

    /** Runs command lines as the player and returns what the player saw. */
    static String play(String lines) {
        // The result is the text the player saw while the lines ran.
        return (String) call("host.GameHost", "script", lines);
    }

    /** Calls a static method of a class loaded inside the game (e.g. a scenario or probe). */
    static Object call(String className, String method, Object... args) {
        try {
            return Launcher.run(className, method, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * String.valueOf turns a null result into "null" rather than throwing.
     */
    static String probe(String method) {
        return String.valueOf(call("scenarios.Probe", method));
    }
}
