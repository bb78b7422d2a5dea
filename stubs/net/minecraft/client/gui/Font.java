// Stand-in for Minecraft's Font: measures text with a fixed 6-pixel glyph advance (formatting codes take no width).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        if (text == null) return 0;
        int glyphs = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            if (Character.isLowSurrogate(c)) continue;
            glyphs++;
        }
        return glyphs * 6;
    }

    public int width(Component text) { return width(text.getString()); }

    /** The text without its formatting codes. */
    public static String plain(String text) { return text.replaceAll("\u00a7.", ""); }
}
