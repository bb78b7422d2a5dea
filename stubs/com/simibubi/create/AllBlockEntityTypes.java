// Stand-in for Create's AllBlockEntityTypes: the block-entity types of the Create blocks in AllBlocks, registered under create ids.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class AllBlockEntityTypes {
    public static final BlockEntityType<WindmillBearingBlockEntity> WINDMILL_BEARING = register("windmill_bearing",
            BlockEntityType.Builder.of((pos, state) -> new WindmillBearingBlockEntity(AllBlockEntityTypes.WINDMILL_BEARING, pos, state),
                    AllBlocks.WINDMILL_BEARING).build(null));
    public static final BlockEntityType<KineticBlockEntity> SHAFT = register("shaft",
            BlockEntityType.Builder.of((pos, state) -> new KineticBlockEntity(AllBlockEntityTypes.SHAFT, pos, state),
                    AllBlocks.SHAFT).build(null));

    private AllBlockEntityTypes() {}

    private static <T extends KineticBlockEntity> BlockEntityType<T> register(String name, BlockEntityType<T> type) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("create", name), type);
    }
}
