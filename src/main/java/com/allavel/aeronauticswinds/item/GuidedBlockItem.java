/*
 * A block item that keeps an id string and a chat formatting accent alongside the block and
 * properties it hands to BlockItem.
 */
package com.allavel.aeronauticswinds.item;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class GuidedBlockItem extends BlockItem {

    private final String id;
    private final ChatFormatting accent;

    public GuidedBlockItem(String id, Block block, Item.Properties properties, ChatFormatting accent) {
        super(block, properties);
        this.id = id;
        this.accent = accent;
    }

}
