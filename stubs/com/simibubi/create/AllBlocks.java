// Stand-in for Create's AllBlocks: the Create blocks a scenario builds with (windmill bearing, sails, shaft), registered under create ids.
package com.simibubi.create;

import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.contraptions.bearing.SailBlock;
import com.simibubi.create.content.contraptions.bearing.WindmillBearingBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class AllBlocks {
    public static final WindmillBearingBlock WINDMILL_BEARING = register("windmill_bearing", new WindmillBearingBlock(Properties.of()));
    public static final SailBlock SAIL_FRAME = register("sail_frame", SailBlock.frame(Properties.of().noOcclusion()));
    public static final SailBlock SAIL = register("white_sail", SailBlock.withCanvas(Properties.of().noOcclusion(), DyeColor.WHITE));
    public static final ShaftBlock SHAFT = register("shaft", new ShaftBlock(Properties.of().noOcclusion()));

    static {
        // Create's default stress values (SU per RPM).
        BlockStressValues.CAPACITIES.register(WINDMILL_BEARING, () -> 512.0);
        BlockStressValues.IMPACTS.register(SHAFT, () -> 0.0);
    }

    private AllBlocks() {}

    /** Loads the class, which registers the blocks and their items. */
    public static void register() {
    }

    private static <B extends Block> B register(String name, B block) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", name);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
        return block;
    }
}
