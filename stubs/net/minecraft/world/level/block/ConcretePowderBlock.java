// Stand-in for Minecraft's ConcretePowderBlock.
package net.minecraft.world.level.block;

public class ConcretePowderBlock extends Block {
    /**
     * The concrete argument is ignored, so this powder never hardens, unlike Minecraft's.
     */
    public ConcretePowderBlock(Block concrete, Properties properties) { super(properties); }
}
