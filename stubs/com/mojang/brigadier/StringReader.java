// Stand-in for Brigadier's StringReader: a cursor over a command line with helpers to read words and numbers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads a command line from left to right. The read methods move the cursor past what they
 * read; when they fail they leave the cursor where the value started and throw a
 * {@link CommandSyntaxException} that points at that spot.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** The text from the cursor to the end. */
    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead() {
        return canRead(1);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    /** Letters, digits and {@code _ - . +} make up an unquoted word. */
    public static boolean isAllowedInUnquotedString(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /** Reads an unquoted word; may be empty if the next character is not allowed in one. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /**
     * Reads text in double or single quotes, where a backslash escapes the quote or itself.
     * Returns "" if there is nothing left to read.
     */
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        char quote = peek();
        if (quote != '"' && quote != '\'') {
            throw error("Expected quote to start a string");
        }
        int start = cursor;
        skip();
        StringBuilder text = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == '\\') {
                if (!canRead() || (peek() != quote && peek() != '\\')) {
                    throw error("Invalid escape sequence in quoted string");
                }
                text.append(read());
            } else if (c == quote) {
                return text.toString();
            } else {
                text.append(c);
            }
        }
        // For an unclosed quote, Brigadier leaves the cursor at the end of the input; this stub
        // moves it back to the opening quote.
        cursor = start;
        throw error("Unclosed quoted string");
    }

    /** Reads a quoted string if the next character is a quote, otherwise an unquoted word. */
    public String readString() throws CommandSyntaxException {
        if (canRead() && (peek() == '"' || peek() == '\'')) {
            return readQuotedString();
        }
        return readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumberText();
        if (number.isEmpty()) {
            throw error("Expected integer");
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid integer '" + number + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumberText();
        if (number.isEmpty()) {
            throw error("Expected double");
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid double '" + number + "'");
        }
    }

    private String readNumberText() {
        int start = cursor;
        while (canRead() && ((peek() >= '0' && peek() <= '9') || peek() == '.' || peek() == '-')) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, string, cursor);
    }
}
