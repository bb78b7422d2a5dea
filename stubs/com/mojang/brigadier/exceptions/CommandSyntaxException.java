// Stand-in for Brigadier's CommandSyntaxException: a command line that could not be parsed or run.
package com.mojang.brigadier.exceptions;

/**
 * A failure with a readable message. When the input and the cursor are known, getMessage()
 * adds where it went wrong, for example {@code "Unknown command at position 4: foo <--[HERE]"}.
 */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_LENGTH = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        // Brigadier's exception skips stack traces by default; this one fills one in.
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message without the position part. */
    public String getRawMessage() {
        return rawMessage;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }

    /** Up to ten characters of input before the cursor followed by a marker, or null if unknown. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(cursor, input.length());
        String before = input.substring(Math.max(0, end - CONTEXT_LENGTH), end);
        return (end > CONTEXT_LENGTH ? "..." : "") + before + "<--[HERE]";
    }

    /** The whole input, or null if the exception was made without one. */
    public String getInput() {
        return input;
    }

    /** Where in the input the problem is, or -1 if unknown. */
    public int getCursor() {
        return cursor;
    }
}
