// Stand-in for Minecraft's ArmorMaterials: the vanilla armour materials, registered under their minecraft ids.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ArmorMaterials {
    public static final Holder<ArmorMaterial> LEATHER = register("leather", 1, 2, 3, 1, 15, 0.0F);
    public static final Holder<ArmorMaterial> CHAIN = register("chainmail", 1, 4, 5, 2, 12, 0.0F);
    public static final Holder<ArmorMaterial> IRON = register("iron", 2, 5, 6, 2, 9, 0.0F);
    public static final Holder<ArmorMaterial> GOLD = register("gold", 1, 3, 5, 2, 25, 0.0F);
    public static final Holder<ArmorMaterial> DIAMOND = register("diamond", 3, 6, 8, 3, 10, 2.0F);
    public static final Holder<ArmorMaterial> NETHERITE = register("netherite", 3, 6, 8, 3, 15, 3.0F);

    private ArmorMaterials() {}

    private static Holder<ArmorMaterial> register(String name, int boots, int leggings, int chestplate, int helmet, int enchantment, float toughness) {
        // Knockback resistance is always 0 here, where Minecraft gives netherite 0.1, and no body
        // defence is set.
        ArmorMaterial material = new ArmorMaterial(Map.of(ArmorItem.Type.BOOTS, boots, ArmorItem.Type.LEGGINGS, leggings,
                ArmorItem.Type.CHESTPLATE, chestplate, ArmorItem.Type.HELMET, helmet), enchantment, toughness, 0.0F);
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.ARMOR_MATERIAL, id, material);
        return BuiltInRegistries.ARMOR_MATERIAL.getHolder(id).orElseThrow();
    }
}
