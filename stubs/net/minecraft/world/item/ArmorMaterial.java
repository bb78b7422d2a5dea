// Stand-in for Minecraft's ArmorMaterial: defence per armour piece and toughness.
package net.minecraft.world.item;

import java.util.Map;

public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense, int enchantmentValue, float toughness, float knockbackResistance) {
}
