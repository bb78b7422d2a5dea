/*
 * A block item that stores an id string next to the block and properties it passes to BlockItem.
 */
package com.allavel.aeronauticswinds.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class HydrodynamicBlockItem extends BlockItem {

    private final String id;

    public HydrodynamicBlockItem(String id, Block block, Item.Properties properties) {
        super(block, properties);
        this.id = id;
    }

}
