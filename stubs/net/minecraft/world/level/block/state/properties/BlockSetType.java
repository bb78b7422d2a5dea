// Stand-in for Minecraft's BlockSetType: how doors and trapdoors of a material open.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand, boolean canOpenByWindCharge) {
    public static final BlockSetType OAK = new BlockSetType("oak", true, true);
}
