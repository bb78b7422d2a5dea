// Stand-in for Ponder's PonderPalette: the colours Ponder text and outlines use.
package net.createmod.ponder.api;

/**
 * Ponder's palette also has colours such as BLACK and OUTPUT; this stub has only these four.
 */
public enum PonderPalette {
    WHITE, RED, GREEN, BLUE
}
