/*
 * Wraps the windcatcher canvas block as a placeable item, adding nothing to BlockItem beyond
 * passing both arguments through.
 */
package com.allavel.aeronauticswinds.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The windcatcher canvas in item form.
 */
public class WindcatcherCanvasItem extends BlockItem {

    public WindcatcherCanvasItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
