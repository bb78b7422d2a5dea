// Stand-in for Minecraft's SoundType: a block's sound group.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType SCAFFOLDING = new SoundType("scaffolding");

    private final String name;

    public SoundType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
