// Stand-in for Minecraft's Equipable: an item worn in an equipment slot, swapped in by right-click.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    /**
     * Puts the held stack into this item's slot; the result holds what the hand keeps (the stack
     * worn before, or nothing). The caller of use() puts the result into the hand.
     */
    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = getEquipmentSlot();
        ItemStack worn = player.getItemBySlot(slot);
        // The binding curse is ignored; Minecraft won't swap off a cursed piece outside creative.
        if (ItemStack.matches(held, worn)) return InteractionResultHolder.fail(held);
        player.setItemSlot(slot, held.copy());
        ItemStack result = !worn.isEmpty() ? worn.copy() : player.isCreative() ? held : ItemStack.EMPTY;
        return InteractionResultHolder.sidedSuccess(result, level.isClientSide());
    }

    static Equipable get(ItemStack stack) { return stack.getItem() instanceof Equipable e ? e : null; }
}
