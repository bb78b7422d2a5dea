package com.allavel.aeronauticswinds.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/**
 * Hand-opened door that the greenhouse detector counts as a glass roof block, like the greenhouse
 * glass.
 */
public class GreenhouseDoorBlock extends DoorBlock {
    /**
     * Built from the properties alone, as the oak set type is fixed in the constructor.
     */
    public static final MapCodec<GreenhouseDoorBlock> CODEC = simpleCodec(GreenhouseDoorBlock::new);

    public GreenhouseDoorBlock(BlockBehaviour.Properties properties) {
        // The oak set type opens by hand and by redstone.
        super(BlockSetType.OAK, properties);
    }

    @Override
    public MapCodec<? extends DoorBlock> codec() {
        return CODEC;
    }
}
