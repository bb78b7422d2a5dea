// Stand-in for Minecraft's Item: an item kind with its stack size, durability and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxDamage;

    public Item(Properties properties) {
        // Only the durability is kept, and the stack size set in the properties is dropped, while
        // Minecraft keeps it as the item's stack size.
        this.maxDamage = properties.maxDamage;
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    @Override public Item asItem() { return this; }


    public int getMaxDamage() { return maxDamage; }

    /** Right-click in the air; vanilla's default passes and keeps the stack. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /** Right-click on a block; vanilla's default passes. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }
    }

    public net.minecraft.core.Holder.Reference<Item> builtInRegistryHolder() {
        // A new holder is made on each call here, where Minecraft returns one fixed holder per
        // item.
        return new net.minecraft.core.Holder.Reference<>(net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.ITEM, net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this)), this);
    }
}
