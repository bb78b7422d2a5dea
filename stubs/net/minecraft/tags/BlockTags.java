// Stand-in for Minecraft's BlockTags: the vanilla block tags the mod reads (contents under stubs/data/minecraft/tags/block).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Only seven vanilla block tags are defined here, while Minecraft's BlockTags defines many more.
 */
public final class BlockTags {
    public static final TagKey<Block> SAND = create("sand");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> LOGS = create("logs");
    public static final TagKey<Block> CROPS = create("crops");
    public static final TagKey<Block> SAPLINGS = create("saplings");
    public static final TagKey<Block> IMPERMEABLE = create("impermeable");
    public static final TagKey<Block> WOODEN_FENCES = create("wooden_fences");

    private BlockTags() {}

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
