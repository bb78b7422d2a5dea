package com.allavel.aeronauticswinds.item;

import com.allavel.aeronauticswinds.registry.AWBlocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Captain's Hat: a wearable item that equips in the HEAD slot. Static helpers report
 * whether a player wears the hat or any goggles, on the head slot or in a Curios slot.
 */
public final class CaptainsHatItem extends Item implements Equipable {

    /** Goggles tags whose items also count as goggles in {@link #isGoggles}. */
    public static final net.minecraft.tags.TagKey<Item> GOGGLES_TAG_C = net.minecraft.tags.TagKey.create(
            net.minecraft.core.registries.Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("c", "goggles"));

    /**
     * Items in either tag count as goggles, so packs can add goggles without code changes.
     */
    public static final net.minecraft.tags.TagKey<Item> GOGGLES_TAG_CREATE = net.minecraft.tags.TagKey.create(
            net.minecraft.core.registries.Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("create", "goggles"));

    public CaptainsHatItem(Properties properties) {
        // Forced to a stack size of 1 whatever the caller passed, since a worn item is a single
        // stack.
        super(properties.stacksTo(1));
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return EquipmentSlot.HEAD;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Right-click swaps the held hat with whatever is in the HEAD slot, the same way armor
        // does.
        return this.swapWithEquipmentSlot(this, level, player, hand);
    }

    /** true when the player wears this hat on the standard head slot OR in any
     *  Curios slot (reflective access — see {@link #checkAccessoriesForHat}). */
    public static boolean isWearingHat(Player player) {
        // A null player is treated as not wearing anything rather than throwing.
        if (player == null) {
            return false;
        }
        ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        if (!head.isEmpty() && isHat(head)) {
            return true;
        }
        // The Curios lookup runs only when the head slot fails, so the common case skips the
        // reflection.
        return checkAccessoriesForHat(player);
    }

    /** true when the player wears:
     *  - the Captain's Hat (isWearingHat), OR
     *  - a goggles item on the head slot (item tag c:goggles / create:goggles,
     *    a known goggles id, or id path contains "goggle"), OR
     *  - goggles in any Curios slot.
     */
    public static boolean isWearingGogglesOrHat(Player player) {
        if (player == null) {
            return false;
        }
        // The hat also counts as goggles, so any hat wearer passes this check.
        if (isWearingHat(player)) {
            return true;
        }
        ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        if (!head.isEmpty() && isGoggles(head)) {
            return true;
        }
        return checkAccessoriesForGoggles(player);
    }

    /** true if the stack IS the hat (a CaptainsHatItem instance or the Item bound
     *  to AWBlocks.CAPTAINS_HAT). */
    public static boolean isHat(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        Item item = stack.getItem();
        if (item instanceof CaptainsHatItem) {
            return true;
        }
        // The null and isBound guards keep this from failing when it is called before the registry
        // entry is bound.
        if (AWBlocks.CAPTAINS_HAT != null
                && AWBlocks.CAPTAINS_HAT.isBound()
                && stack.is(AWBlocks.CAPTAINS_HAT.get())) {
            return true;
        }
        return false;
    }

    /** true if the stack is a goggles item (tagged c:goggles/create:goggles, OR a
     *  known Create/Aeronautics goggles id, OR an item whose registry path
     *  contains "goggle") OR our own hat. */
    public static boolean isGoggles(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (isHat(stack)) {
            return true;
        }
        if (stack.is(GOGGLES_TAG_C) || stack.is(GOGGLES_TAG_CREATE)) {
            return true;
        }
        // The tag checks come first; this id lookup is the fallback for goggles items that carry
        // no tag.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id != null) {
            String path = id.getPath();
            String ns = id.getNamespace();
            // Create's goggles.
            if ("create".equals(ns) && "goggles".equals(path)) {
                return true;
            }
            // Aeronautics' Aviators' Goggles.
            if ("aeronautics".equals(ns) && "aviators_goggles".equals(path)) {
                return true;
            }
            // Name-heuristic fallback for other goggles.
            if (path.contains("goggle")) {
                return true;
            }
        }
        return false;
    }

    /** Reflective, optional Curios check (no hard dependency). Looks in any
     *  curio slot for a stack that passes {@link #isHat}. */
    private static boolean checkAccessoriesForHat(Player player) {
        net.neoforged.fml.ModList mods = net.neoforged.fml.ModList.get();
        // Without Curios loaded, the reflective lookup is never attempted and the answer is false.
        if (mods == null || !mods.isLoaded("curios")) {
            return false;
        }
        try {
            Class<?> apiCls = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            java.lang.reflect.Method getInv = apiCls.getMethod("getCuriosInventory",
                    net.minecraft.world.entity.LivingEntity.class);
            // This is a static method, so the receiver is null; a result that is not a non-empty
            // Optional means there is no curio inventory.
            Object optHandler = getInv.invoke(null, player);
            if (!(optHandler instanceof java.util.Optional<?> opt) || opt.isEmpty()) {
                return false;
            }
            Object handler = opt.get();
            java.lang.reflect.Method findFirst = handler.getClass()
                    .getMethod("findFirstCurio", java.util.function.Predicate.class);
            // The predicate is handed across the reflection boundary untyped; the null check keeps
            // isHat safe on odd slot contents.
            @SuppressWarnings("unchecked")
            java.util.function.Predicate<ItemStack> pred =
                    (s) -> s != null && CaptainsHatItem.isHat(s);
            Object found = findFirst.invoke(handler, pred);
            return found instanceof java.util.Optional<?> foundOpt && foundOpt.isPresent();
        } catch (Throwable t) {
            return false;
        }
    }

    /** Reflective, optional Curios check that looks for goggles (tagged or
     *  name-heuristic) OR our hat in any curio slot. */
    private static boolean checkAccessoriesForGoggles(Player player) {
        net.neoforged.fml.ModList mods = net.neoforged.fml.ModList.get();
        if (mods == null || !mods.isLoaded("curios")) {
            return false;
        }
        try {
            Class<?> apiCls = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            java.lang.reflect.Method getInv = apiCls.getMethod("getCuriosInventory",
                    net.minecraft.world.entity.LivingEntity.class);
            Object optHandler = getInv.invoke(null, player);
            // Same reflective path as the hat check, but the predicate is isGoggles, which already
            // includes the hat.
            if (!(optHandler instanceof java.util.Optional<?> opt) || opt.isEmpty()) {
                return false;
            }
            Object handler = opt.get();
            java.lang.reflect.Method findFirst = handler.getClass()
                    .getMethod("findFirstCurio", java.util.function.Predicate.class);
            @SuppressWarnings("unchecked")
            java.util.function.Predicate<ItemStack> pred =
                    (s) -> s != null && CaptainsHatItem.isGoggles(s);
            Object found = findFirst.invoke(handler, pred);
            return found instanceof java.util.Optional<?> foundOpt && foundOpt.isPresent();
        } catch (Throwable t) {
            return false;
        }
    }
}
