// Stand-in for Minecraft's ChatFormatting: the text colours the mod uses (styles are dropped in output).
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED,
    DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE,
    GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    BOLD, ITALIC, UNDERLINE, RESET;

    /** The formatting code written into text: the section sign and the code character (0-9, a-f, l, o, n, r). */
    @Override public String toString() { return "\u00a7" + "0123456789abcdeflonr".charAt(ordinal()); }
}
