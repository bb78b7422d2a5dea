// Stand-in for Ponder's PonderPalette: the colours Ponder text and outlines use.
package net.createmod.ponder.api;

public enum PonderPalette {
    WHITE(0xFFEEEEEE), RED(0xFFFF5D6C), GREEN(0xFF8CBA51), BLUE(0xFF5F6CAF);

    private final int color;

    PonderPalette(int color) { this.color = color; }

    public int getColor() { return color; }
}
