// Stand-in for Minecraft's Items: the vanilla items the mod names (and a few scenarios use), registered under their minecraft ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * In Minecraft the three buckets are BucketItem instances for no fluid, water and lava, and
     * the filled ones leave a bucket as craft remainder; here all three are plain items with no
     * remainder.
     */
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item CHARCOAL = register("charcoal", new Item(new Item.Properties()));
    public static final Item BLAZE_ROD = register("blaze_rod", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item COAL_BLOCK = blockItem("coal_block", Blocks.COAL_BLOCK);
    public static final Item MAGMA_BLOCK = blockItem("magma_block", Blocks.MAGMA_BLOCK);
    /**
     * Minecraft's torch item is a StandingAndWallBlockItem that can also place the wall torch;
     * here it only places the standing torch.
     */
    public static final Item TORCH = blockItem("torch", Blocks.TORCH);
    public static final Item CAMPFIRE = blockItem("campfire", Blocks.CAMPFIRE);
    public static final Item DIRT = blockItem("dirt", Blocks.DIRT);
    public static final Item STONE = blockItem("stone", Blocks.STONE);
    public static final Item OAK_SAPLING = blockItem("oak_sapling", Blocks.OAK_SAPLING);
    public static final Item SPRUCE_SAPLING = blockItem("spruce_sapling", Blocks.SPRUCE_SAPLING);
    public static final Item BIRCH_SAPLING = blockItem("birch_sapling", Blocks.BIRCH_SAPLING);
    public static final Item WHEAT_SEEDS = blockItem("wheat_seeds", Blocks.WHEAT);
    /**
     * Carrot and potato have no food properties here, unlike Minecraft, where they can be eaten.
     */
    public static final Item CARROT = blockItem("carrot", Blocks.CARROTS);
    public static final Item POTATO = blockItem("potato", Blocks.POTATOES);
    public static final Item BEETROOT_SEEDS = blockItem("beetroot_seeds", Blocks.BEETROOTS);
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new FireworkRocketItem(new Item.Properties()));
    /**
     * A plain Item here; Minecraft uses ElytraItem.
     */
    public static final Item ELYTRA = register("elytra", new Item(new Item.Properties().durability(432)));
    public static final Item LEATHER_HELMET = armor("leather_helmet", ArmorMaterials.LEATHER, ArmorItem.Type.HELMET);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS);
    public static final Item LEATHER_BOOTS = armor("leather_boots", ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS);
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorMaterials.IRON, ArmorItem.Type.HELMET);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorMaterials.IRON, ArmorItem.Type.BOOTS);
    public static final Item WHITE_DYE = dye(DyeColor.WHITE);
    public static final Item ORANGE_DYE = dye(DyeColor.ORANGE);
    public static final Item MAGENTA_DYE = dye(DyeColor.MAGENTA);
    public static final Item LIGHT_BLUE_DYE = dye(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_DYE = dye(DyeColor.YELLOW);
    public static final Item LIME_DYE = dye(DyeColor.LIME);
    public static final Item PINK_DYE = dye(DyeColor.PINK);
    public static final Item GRAY_DYE = dye(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_DYE = dye(DyeColor.LIGHT_GRAY);
    public static final Item CYAN_DYE = dye(DyeColor.CYAN);
    public static final Item PURPLE_DYE = dye(DyeColor.PURPLE);
    public static final Item BLUE_DYE = dye(DyeColor.BLUE);
    public static final Item BROWN_DYE = dye(DyeColor.BROWN);
    public static final Item GREEN_DYE = dye(DyeColor.GREEN);
    public static final Item RED_DYE = dye(DyeColor.RED);
    public static final Item BLACK_DYE = dye(DyeColor.BLACK);

    private Items() {}

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }

    private static Item blockItem(String name, Block block) { return register(name, new BlockItem(block, new Item.Properties())); }

    private static Item armor(String name, net.minecraft.core.Holder<ArmorMaterial> material, ArmorItem.Type type) {
        return register(name, new ArmorItem(material, type, new Item.Properties()));
    }

    private static Item dye(DyeColor color) { return register(color.getName() + "_dye", new DyeItem(color, new Item.Properties())); }
}
