// Stand-in for NeoForge's RegisterColorHandlersEvent: mod-bus events that register block and item tint handlers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    protected RegisterColorHandlersEvent() {}

    public static class Block extends RegisterColorHandlersEvent {
        private final BlockColors blockColors;

        public Block(BlockColors blockColors) { this.blockColors = blockColors; }

        /** Registers into the client's own block colours. */
        public Block() { this(Minecraft.getInstance().getBlockColors()); }

        public void register(BlockColor blockColor, net.minecraft.world.level.block.Block... blocks) { blockColors.register(blockColor, blocks); }
    }

    public static class Item extends RegisterColorHandlersEvent {
        private final ItemColors itemColors;

        /**
         * The block colours are dropped here, while NeoForge's Item event keeps them and returns
         * them from getBlockColors.
         */
        public Item(ItemColors itemColors, BlockColors blockColors) {
            this.itemColors = itemColors;
        }

        /** Registers into the client's own item colours. */
        public Item() { this(Minecraft.getInstance().getItemColors(), Minecraft.getInstance().getBlockColors()); }

        public void register(ItemColor itemColor, ItemLike... items) { itemColors.register(itemColor, items); }
    }
}
