// Stand-in for Minecraft's KeyMapping: a named key binding whose held state the run sets.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean isDown;

    public KeyMapping(String name) { this.name = name; }

    public boolean isDown() { return isDown; }

    public void setDown(boolean down) { this.isDown = down; }

    @Override public String toString() { return name; }
}
