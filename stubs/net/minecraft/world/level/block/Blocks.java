// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under their minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/**
 * Every block here is built from bare Properties.of(), so none gets the hardness, sound or map
 * colour Minecraft sets; only light, collision, occlusion, replaceability and random ticks are
 * given.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().liquid().lightLevel(s -> 15)));
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().noOcclusion().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of()));
    public static final Block PODZOL = register("podzol", new Block(Properties.of()));
    /**
     * Grass and podzol are plain blocks here, without Minecraft's SNOWY property, spreading or
     * bone meal growth.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of()));
    /**
     * Sand, red sand and gravel are plain blocks, so unlike Minecraft's they do not fall.
     */
    public static final Block SAND = register("sand", new Block(Properties.of()));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of()));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of()));
    public static final Block ICE = register("ice", new Block(Properties.of()));
    public static final Block MUD = register("mud", new Block(Properties.of()));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of()));
    public static final Block HAY_BLOCK = register("hay_block", new Block(Properties.of()));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(Properties.of()));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.of()));
    public static final Block COAL_BLOCK = register("coal_block", new Block(Properties.of()));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().lightLevel(s -> 15)));
    /**
     * Gives light 3 as in Minecraft, but as a plain block it does no contact damage.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().lightLevel(s -> 3)));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(Properties.of().lightLevel(s -> 15)));
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", new Block(Properties.of().lightLevel(s -> 15)));
    public static final Block PEARLESCENT_FROGLIGHT = register("pearlescent_froglight", new Block(Properties.of().lightLevel(s -> 15)));
    public static final Block VERDANT_FROGLIGHT = register("verdant_froglight", new Block(Properties.of().lightLevel(s -> 15)));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().lightLevel(st -> st.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    public static final Block BLAST_FURNACE = register("blast_furnace", new BlastFurnaceBlock(Properties.of().lightLevel(st -> st.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    /**
     * Logs and woods, stripped ones too, are plain blocks without Minecraft's AXIS property.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of()));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(Properties.of()));
    public static final Block BIRCH_LOG = register("birch_log", new Block(Properties.of()));
    public static final Block JUNGLE_LOG = register("jungle_log", new Block(Properties.of()));
    public static final Block ACACIA_LOG = register("acacia_log", new Block(Properties.of()));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new Block(Properties.of()));
    public static final Block MANGROVE_LOG = register("mangrove_log", new Block(Properties.of()));
    public static final Block CHERRY_LOG = register("cherry_log", new Block(Properties.of()));
    public static final Block OAK_WOOD = register("oak_wood", new Block(Properties.of()));
    public static final Block BIRCH_WOOD = register("birch_wood", new Block(Properties.of()));
    public static final Block JUNGLE_WOOD = register("jungle_wood", new Block(Properties.of()));
    public static final Block ACACIA_WOOD = register("acacia_wood", new Block(Properties.of()));
    public static final Block DARK_OAK_WOOD = register("dark_oak_wood", new Block(Properties.of()));
    public static final Block MANGROVE_WOOD = register("mangrove_wood", new Block(Properties.of()));
    public static final Block CHERRY_WOOD = register("cherry_wood", new Block(Properties.of()));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new Block(Properties.of()));
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new Block(Properties.of()));
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", new Block(Properties.of()));
    public static final Block STRIPPED_JUNGLE_LOG = register("stripped_jungle_log", new Block(Properties.of()));
    public static final Block STRIPPED_ACACIA_LOG = register("stripped_acacia_log", new Block(Properties.of()));
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", new Block(Properties.of()));
    public static final Block MANGROVE_ROOTS = register("mangrove_roots", new Block(Properties.of()));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of()));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of()));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(Properties.of().lightLevel(s -> 15)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", new LeavesBlock(Properties.of().noOcclusion()));
    /**
     * Minecraft's lanterns carry HANGING and WATERLOGGED; these plain blocks have neither.
     */
    public static final Block LANTERN = register("lantern", new Block(Properties.of().noOcclusion().lightLevel(s -> 15)));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(Properties.of().noOcclusion().lightLevel(s -> 10)));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(true, 1, Properties.of().noOcclusion().lightLevel(st -> st.getValue(CampfireBlock.LIT) ? 15 : 0)));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(false, 2, Properties.of().noOcclusion().lightLevel(st -> st.getValue(CampfireBlock.LIT) ? 10 : 0)));
    /**
     * No FACING, MODE or POWERED properties here, unlike Minecraft's comparator.
     */
    public static final Block COMPARATOR = register("comparator", new Block(Properties.of().noOcclusion()));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().noCollission().replaceable()));
    /**
     * Fire has no AGE property here, unlike Minecraft's.
     */
    public static final Block FIRE = register("fire", new Block(Properties.of().noCollission().lightLevel(s -> 15)));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().noCollission().lightLevel(s -> 10)));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().lightLevel(s -> 14)));
    /**
     * Wall torches lack Minecraft's FACING property here.
     */
    public static final Block WALL_TORCH = register("wall_torch", new Block(Properties.of().noCollission().lightLevel(s -> 14)));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(Properties.of().noCollission().lightLevel(s -> 10)));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new Block(Properties.of().noCollission().lightLevel(s -> 10)));
    public static final Block DANDELION = register("dandelion", new FlowerBlock(Properties.of().noCollission()));
    public static final Block POPPY = register("poppy", new FlowerBlock(Properties.of().noCollission()));
    public static final Block CORNFLOWER = register("cornflower", new FlowerBlock(Properties.of().noCollission()));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new FlowerBlock(Properties.of().noCollission()));
    public static final Block PINK_TULIP = register("pink_tulip", new FlowerBlock(Properties.of().noCollission()));
    public static final Block WHITE_TULIP = register("white_tulip", new FlowerBlock(Properties.of().noCollission()));
    /**
     * All four crops use the generic CropBlock with ages 0 to 7; Minecraft's beetroots stop at age
     * 3, and carrots and potatoes have their own classes.
     */
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().noCollission().randomTicks()));
    public static final Block CARROTS = register("carrots", new CropBlock(Properties.of().noCollission().randomTicks()));
    public static final Block POTATOES = register("potatoes", new CropBlock(Properties.of().noCollission().randomTicks()));
    public static final Block BEETROOTS = register("beetroots", new CropBlock(Properties.of().noCollission().randomTicks()));
    public static final Block ATTACHED_MELON_STEM = register("attached_melon_stem", new AttachedStemBlock(Properties.of().noCollission()));
    public static final Block ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", new AttachedStemBlock(Properties.of().noCollission()));
    /**
     * Saplings and stems get no tree grower or fruit and seed keys, which Minecraft's constructors
     * take.
     */
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks()));
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks()));
    public static final Block BIRCH_SAPLING = register("birch_sapling", new SaplingBlock(Properties.of().noCollission().randomTicks()));
    public static final Block MELON_STEM = register("melon_stem", new StemBlock(Properties.of().noCollission().randomTicks()));
    public static final Block PUMPKIN_STEM = register("pumpkin_stem", new StemBlock(Properties.of().noCollission().randomTicks()));
    public static final Block REDSTONE_WIRE = register("redstone_wire", new RedStoneWireBlock(Properties.of().noCollission()));

    private Blocks() {}

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, name, block);
    }
}
