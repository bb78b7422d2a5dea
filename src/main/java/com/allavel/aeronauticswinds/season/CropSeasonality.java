/*
 * Assigns seasonal growth profiles to crop blocks and plantable items, and turns a profile, the
 * season and the ambient temperature into a growth-speed multiplier. Profiles live in a static map
 * keyed by lowercase substrings of registry paths and filled once in the static initializer. When
 * no key matches, one of three default profiles is chosen by keywords in the path. The block and
 * item lookups turn registry ids into paths; the item lookup first drops processed foods, then
 * accepts seeds, tagged items or items that place plant blocks. The multiplier uses either a
 * greenhouse rule that picks a season from temperature, or an outdoor rule with the real season
 * plus frost and temperature penalties.
 */
package com.allavel.aeronauticswinds.season;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class CropSeasonality {

    /**
     * Four per-season multipliers where 1.0 is normal speed, a comfortable band in °C, and frost
     * hardiness, which only the outdoor rule reads below 0°C.
     */
    public record CropProfile(
        String name,
        double springGrowth,
        double summerGrowth,
        double autumnGrowth,
        double winterGrowth,
        double minTempC,
        double maxTempC,
        boolean isFrostHardy
    ) {
        // Helper to retrieve growth multiplier for a particular season.
        public double getGrowthForSeason(Season s) {
            // A switch expression over the enum with no default must name every Season constant,
            // so adding a season breaks compilation here until it is handled.
            return switch (s) {
                case SPRING -> springGrowth;
                case SUMMER -> summerGrowth;
                case AUTUMN -> autumnGrowth;
                case WINTER -> winterGrowth;
            };
        }

        // Helper to find maximum seasonal multiplier
        public double getMaxGrowth() {
            return Math.max(springGrowth, Math.max(summerGrowth, Math.max(autumnGrowth, winterGrowth)));
        }

        // Returns list of peak/optimal seasons (within 0.2 of max multiplier, and ≥ 1.1× growth)
        public List<Season> getBestSeasons() {
            // Keeps seasons within 0.2 of the maximum and at least 1.1, in Season.values() order.
            // For Wheat (1.35, 0.95, 1.45, 0.0) the maximum is 1.45 and the cutoff is 1.25, so the
            // result is SPRING and AUTUMN.
            double max = getMaxGrowth();
            List<Season> best = new ArrayList<>();
            for (Season s : Season.values()) {
                double g = getGrowthForSeason(s);
                if (g >= (max - 0.2) && g >= 1.1) {
                    best.add(s);
                }
            }
            // The season holding the maximum always passes the first test unless the maximum is
            // below 1.1, so this branch runs only for such weak profiles and returns every season
            // tied at the maximum.
            if (best.isEmpty()) {
                // If no season exceeds 1.1×, return the season(s) with maximum multiplier
                for (Season s : Season.values()) {
                    if (Math.abs(getGrowthForSeason(s) - max) < 0.0001) {
                        best.add(s);
                    }
                }
            }
            return best;
        }

        // Formats minimum and maximum temperatures into a clean string like "10°C – 28°C"
        public String getFormattedTemperatureRange() {
            // Whole numbers print without decimals, e.g. Wheat gives "6°C – 30°C" and the boreal
            // default gives "-10°C – 26°C". Any fraction switches both ends to one decimal.
            // Locale.ROOT keeps the decimal point a dot.
            if (minTempC == Math.floor(minTempC) && maxTempC == Math.floor(maxTempC)) {
                return String.format(Locale.ROOT, "%d°C – %d°C", (int) minTempC, (int) maxTempC);
            } else {
                return String.format(Locale.ROOT, "%.1f°C – %.1f°C", minTempC, maxTempC);
            }
        }

        // Formats the best season(s) with Minecraft formatting codes, emojis, and bonus indicators
        public String getBestSeasonsFormatted() {
            List<Season> best = getBestSeasons();
            // A size of four means every season passed getBestSeasons, so no per-season breakdown
            // is shown.
            if (best.size() == 4) {
                return "§a🌿 Year-Round";
            }
            StringBuilder sb = new StringBuilder();
            double max = getMaxGrowth();
            for (int i = 0; i < best.size(); i++) {
                Season s = best.get(i);
                if (i > 0) {
                    sb.append("§7, ");
                }
                double g = getGrowthForSeason(s);
                // Percent gain over normal speed, e.g. 1.45 gives 45. A season at or below 1.0 can
                // only come from the fallback branch of getBestSeasons and gets no suffix.
                int pct = (int) Math.round((g - 1.0) * 100.0);
                String pctStr = pct > 0 ? " §7(+" + pct + "%)" : "";
                // The gold peak label needs a single best season above 1.25. Cherry Sapling (1.70,
                // 1.10, 0.70, 0.0) has a cutoff of 1.5, so spring alone qualifies and shows "Peak
                // +70%".
                if (Math.abs(g - max) < 0.0001 && g > 1.25 && best.size() == 1) {
                    pctStr = " §6(Peak +" + pct + "%)";
                }
                sb.append(s.getFormatting())
                  .append(s.getIcon())
                  .append(" ")
                  .append(s.getDisplayName())
                  .append(pctStr);
            }
            return sb.toString();
        }

        // Formats the multiplier for a season in a human-friendly way with sign and decimal
        public String formatSeasonMultiplier(Season s) {
            double g = getGrowthForSeason(s);
            double max = getMaxGrowth();

            // Values near zero, such as the 0.0 winter value most profiles use, are shown as
            // dormant rather than as a percentage.
            if (g <= 0.001) {
                return "§c0% §7(Dormant)";
            }

            // Above normal shows the gain and the raw factor. It is marked peak when it equals the
            // profile maximum and exceeds 1.1; Carrots in autumn gives "§a+50% §7(1.50x §6-
            // Peak)".
            if (g > 1.0) {
                int pct = (int) Math.round((g - 1.0) * 100.0);
                boolean isPeak = (Math.abs(g - max) < 0.0001) && (g > 1.1);
                return "§a+" + pct + "% §7(" + String.format(Locale.ROOT, "%.2fx", g) + (isPeak ? " §6- Peak" : "") + ")";
            } else if (g < 1.0) {
                int pct = (int) Math.round(g * 100.0);
                return "§e" + pct + "% §7(Slow " + String.format(Locale.ROOT, "%.2fx", g) + ")";
            } else {
                return "§f100% §7(Normal 1.00x)";
            }
        }
    }

    /**
     * Keys are matched as substrings of paths in HashMap iteration order, which is unspecified. If
     * a path contains more than one key, which profile wins is not fixed by this code.
     */
    private static final Map<String, CropProfile> PROFILES = new HashMap<>();

    /**
     * Keys are lowercased to match the lowercased paths used in lookups; registering the same key
     * twice keeps the later profile.
     */
    private static void register(String key, CropProfile profile) {
        PROFILES.put(key.toLowerCase(Locale.ROOT), profile);
    }

    // Shared tags to detect generic mod seeds, crops, and saplings
    public static final TagKey<Item> TAG_C_SEEDS = TagKey.create(net.minecraft.core.registries.Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "seeds"));
    /**
     * The seed tags are checked only for items, in isKnownSeedOrPlantable. The crop tags are
     * checked only for the blocks that items place, in isPlantableBlock.
     */
    public static final TagKey<Item> TAG_FORGE_SEEDS = TagKey.create(net.minecraft.core.registries.Registries.ITEM, ResourceLocation.fromNamespaceAndPath("forge", "seeds"));
    public static final TagKey<Item> TAG_C_CROPS = TagKey.create(net.minecraft.core.registries.Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "crops"));
    public static final TagKey<Item> TAG_FORGE_CROPS = TagKey.create(net.minecraft.core.registries.Registries.ITEM, ResourceLocation.fromNamespaceAndPath("forge", "crops"));
    public static final TagKey<Item> TAG_C_SAPLINGS = TagKey.create(net.minecraft.core.registries.Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "saplings"));

    // Default fallback profiles for general crops/plants
    public static final CropProfile DEFAULT_TEMPERATE = new CropProfile("Temperate Crop", 1.30, 1.05, 1.25, 0.0, 8.0, 32.0, false);
    /**
     * The only frost-hardy default; resolveFallbackProfile returns it for cold-sounding paths.
     */
    public static final CropProfile DEFAULT_BOREAL = new CropProfile("Boreal Plant", 1.20, 0.90, 1.30, 0.6, -10.0, 26.0, true);
    /**
     * Returned by resolveFallbackProfile for warm-sounding paths.
     */
    public static final CropProfile DEFAULT_TROPICAL = new CropProfile("Tropical Plant", 0.90, 1.60, 0.80, 0.0, 16.0, 42.0, false);

    static {
        // Wheat
        register("wheat", new CropProfile("Wheat", 1.35, 0.95, 1.45, 0.0, 6.0, 30.0, false));
        // Root vegetables
        register("carrot", new CropProfile("Carrots", 1.40, 0.80, 1.50, 0.0, 5.0, 28.0, false));
        register("potato", new CropProfile("Potatoes", 1.40, 0.80, 1.50, 0.0, 5.0, 28.0, false));
        // Frost hardy with a 0.35 winter value, so it keeps growing slowly outdoors down to -5°C.
        register("beetroot", new CropProfile("Beetroots", 1.30, 0.70, 1.55, 0.35, 2.0, 26.0, true));
        // Berries & Fruits
        register("sweet_berr", new CropProfile("Sweet Berries", 1.25, 1.10, 1.45, 0.40, -2.0, 30.0, true));
        // Substring matching means "melon" covers any path containing it, such as seeds or stems.
        CropProfile melonProfile = new CropProfile("Melon", 0.85, 1.65, 1.10, 0.0, 15.0, 38.0, false);
        CropProfile pumpkinProfile = new CropProfile("Pumpkin", 0.90, 1.40, 1.60, 0.0, 12.0, 36.0, false);
        register("melon", melonProfile);
        register("pumpkin", pumpkinProfile);
        // Warm-climate crops
        register("sugar_cane", new CropProfile("Sugar Cane", 1.00, 1.55, 0.85, 0.0, 16.0, 40.0, false));
        register("bamboo", new CropProfile("Bamboo", 1.10, 1.50, 0.90, 0.0, 14.0, 38.0, false));
        register("cocoa", new CropProfile("Cocoa", 0.90, 1.65, 0.85, 0.0, 18.0, 40.0, false));
        register("cactus", new CropProfile("Cactus", 0.80, 1.70, 0.80, 0.0, 18.0, 48.0, false));
        // Nether & Fungus
        register("nether_wart", new CropProfile("Nether Wart", 1.00, 1.40, 1.00, 0.20, 16.0, 50.0, false));
        // Torchflower & Pitcher plant
        register("torchflower", new CropProfile("Torchflower", 1.50, 1.50, 0.60, 0.0, 15.0, 38.0, false));
        // The key is matched as a substring, so it applies to every path that contains "pitcher".
        register("pitcher", new CropProfile("Pitcher Plant", 1.40, 1.55, 0.70, 0.0, 14.0, 36.0, false));
        // Cotton variants
        register("cotton", new CropProfile("Cotton", 1.25, 1.65, 1.00, 0.0, 12.0, 36.0, false));
        // Same values as "cotton", so whichever of the two keys matches first the numbers are
        // identical.
        register("wild_cotton", new CropProfile("Wild Cotton", 1.25, 1.65, 1.00, 0.0, 12.0, 36.0, false));
        // Saplings
        CropProfile temperateSapling = new CropProfile("Temperate Sapling", 1.45, 1.20, 0.75, 0.0, 6.0, 34.0, false);
        CropProfile borealSapling = new CropProfile("Boreal Sapling", 1.20, 0.95, 1.30, 0.70, -15.0, 28.0, true);
        CropProfile tropicalSapling = new CropProfile("Tropical Sapling", 0.90, 1.60, 0.80, 0.0, 16.0, 42.0, false);
        register("oak_sapling", temperateSapling);
        register("birch_sapling", temperateSapling);
        register("dark_oak_sapling", temperateSapling);
        register("cherry_sapling", new CropProfile("Cherry Sapling", 1.70, 1.10, 0.70, 0.0, 8.0, 32.0, false));
        register("spruce_sapling", borealSapling);
        register("jungle_sapling", tropicalSapling);
        register("acacia_sapling", new CropProfile("Acacia Sapling", 0.90, 1.55, 0.85, 0.0, 15.0, 44.0, false));
        // Matched as a substring, so any mangrove path reaching the map, such as a propagule, gets
        // the tropical sapling profile.
        register("mangrove", tropicalSapling);
        // Other Common Plants
        register("tomato", new CropProfile("Tomato", 1.10, 1.70, 0.65, 0.0, 14.0, 36.0, false));
        register("cabbage", new CropProfile("Cabbage", 1.45, 0.70, 1.65, 0.45, 2.0, 26.0, true));
        register("onion", new CropProfile("Onion", 1.50, 0.90, 1.50, 0.10, 5.0, 28.0, false));
        register("rice", new CropProfile("Rice", 1.20, 1.75, 0.80, 0.0, 16.0, 38.0, false));
        register("corn", new CropProfile("Corn", 1.10, 1.75, 1.10, 0.0, 14.0, 38.0, false));
        register("grape", new CropProfile("Grapes", 1.20, 1.50, 1.50, 0.0, 10.0, 32.0, false));
        register("eggplant", new CropProfile("Eggplant", 1.00, 1.65, 0.80, 0.0, 15.0, 36.0, false));
        register("tea", new CropProfile("Tea Bush", 1.40, 1.20, 1.10, 0.20, 8.0, 30.0, true));
        register("coffee", new CropProfile("Coffee Bush", 1.00, 1.60, 0.90, 0.0, 16.0, 38.0, false));
        register("chili", new CropProfile("Chili Pepper", 0.90, 1.75, 0.75, 0.0, 16.0, 42.0, false));
        register("soybean", new CropProfile("Soybean", 1.15, 1.60, 1.10, 0.0, 12.0, 35.0, false));
        register("flax", new CropProfile("Flax", 1.35, 1.20, 1.25, 0.0, 7.0, 30.0, false));
        register("lettuce", new CropProfile("Lettuce", 1.45, 0.80, 1.50, 0.25, 4.0, 26.0, true));
        register("strawberry", new CropProfile("Strawberry", 1.50, 1.30, 0.90, 0.10, 6.0, 30.0, true));
        register("barley", new CropProfile("Barley", 1.30, 1.00, 1.45, 0.20, 4.0, 28.0, true));
        register("oat", new CropProfile("Oats", 1.35, 1.00, 1.40, 0.15, 4.0, 28.0, true));
        register("rye", new CropProfile("Rye", 1.30, 0.90, 1.50, 0.30, 2.0, 26.0, true));
        register("hemp", new CropProfile("Hemp", 1.15, 1.65, 1.05, 0.0, 12.0, 36.0, false));
        register("sunflower", new CropProfile("Sunflower", 1.00, 1.75, 0.90, 0.0, 15.0, 40.0, false));
    }

    /**
     * Returns the first entry whose key occurs anywhere in the lowercased path; "carrots" contains
     * "carrot" and gets the Carrots profile. Returns null for a null path or no match.
     */
    public static CropProfile findProfileInMap(String path) {
        if (path == null) {
            return null;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (var entry : PROFILES.entrySet()) {
            if (lower.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Boreal keywords are tested before tropical ones, so a path with both, like "snowy_palm", is
     * boreal. A null path or no keyword gives the temperate default.
     */
    public static CropProfile resolveFallbackProfile(String path) {
        if (path == null) {
            return DEFAULT_TEMPERATE;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.contains("spruce") || lower.contains("pine") || lower.contains("fir") || lower.contains("frost") || lower.contains("snow") || lower.contains("boreal") || lower.contains("winter")) {
            return DEFAULT_BOREAL;
        }
        if (lower.contains("jungle") || lower.contains("palm") || lower.contains("tropic") || lower.contains("desert") || lower.contains("savanna") || lower.contains("warm") || lower.contains("summer")) {
            return DEFAULT_TROPICAL;
        }
        return DEFAULT_TEMPERATE;
    }

    /**
     * Never returns null, since the fallback always yields a profile.
     */
    public static CropProfile getProfileByPath(String path) {
        CropProfile found = findProfileInMap(path);
        if (found != null) {
            return found;
        }
        return resolveFallbackProfile(path);
    }

    /**
     * A null state gets the temperate default instead of null.
     */
    public static CropProfile getProfile(BlockState state) {
        if (state == null) {
            return DEFAULT_TEMPERATE;
        }
        Block block = state.getBlock();
        try {
            // Whenever the registry yields an id the path decides, and getProfileByPath never
            // returns null, so any registered block gets a profile. The instanceof checks below
            // run only if this lookup throws or gives no id.
            var id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block);
            if (id != null) {
                return getProfileByPath(id.getPath());
            }
        } catch (Throwable ignored) {}

        if (block instanceof SaplingBlock) {
            return DEFAULT_TEMPERATE;
        }
        // Plant-like block types get the temperate default; other blocks get null, which
        // computeGrowthMultiplierWithProfile treats as 1.0.
        if (block instanceof CropBlock || block instanceof BushBlock || block instanceof BonemealableBlock || block instanceof StemBlock || block instanceof AttachedStemBlock) {
            return DEFAULT_TEMPERATE;
        }

        return null;
    }

    /**
     * Expects a non-null lowercased path. Processed foods are excluded even when they contain a
     * crop key: "baked_potato" is excluded despite "potato", "golden_" excludes golden carrots,
     * and "bread" must match exactly.
     */
    public static boolean isExcludedItem(String path) {
        return path.contains("soup") || path.contains("stew") ||
                path.contains("pie") || path.contains("baked") ||
                path.contains("cooked") || path.contains("fried") ||
                path.contains("grilled") || path.contains("roasted") ||
                path.contains("dried") || path.contains("pickled") ||
                path.contains("jam") || path.contains("juice") ||
                path.contains("tea_cup") || path.contains("coffee_cup") ||
                path.contains("glistering") || path.contains("golden_") ||
                path.contains("rotten") || path.contains("potion") ||
                path.contains("bottle") || path.contains("bucket") ||
                path.equals("bread");
    }

    public static boolean isKnownSeedOrPlantable(Item item, String path, ItemStack stack) {
        // Suffixes catch seeds and saplings by name, e.g. "beetroot_seeds" or "oak_sapling".
        if (path.endsWith("_seeds") || path.endsWith("_seed") || path.endsWith("_spores") ||
                path.endsWith("_pod") || path.endsWith("_pit") || path.endsWith("_kernel") ||
                path.endsWith("_grain") || path.endsWith("_sapling") || path.endsWith("_propagule")) {
            return true;
        }
        // Exact names, including "cocoa_beans", which no suffix above covers.
        if (path.equals("wheat_seeds") || path.equals("beetroot_seeds") ||
                path.equals("melon_seeds") || path.equals("pumpkin_seeds") ||
                path.equals("torchflower_seeds") || path.equals("pitcher_pod") ||
                path.equals("cotton_seeds") || path.equals("cocoa_beans")) {
            return true;
        }
        // Falls back to seed and sapling tags from vanilla and the shared namespaces; any failure
        // while checking tags counts as not tagged.
        try {
            if (stack.is(ItemTags.VILLAGER_PLANTABLE_SEEDS) || stack.is(ItemTags.SAPLINGS) ||
                    stack.is(TAG_C_SEEDS) || stack.is(TAG_FORGE_SEEDS) || stack.is(TAG_C_SAPLINGS)) {
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Decides whether a block placed by an item counts as a plant, using block types first, then
     * path keywords, then tags on the item stack.
     */
    private static boolean isPlantableBlock(Block block, String blockPath, ItemStack stack) {
        if (block instanceof CropBlock || block instanceof SaplingBlock || block instanceof StemBlock ||
                block instanceof AttachedStemBlock || block instanceof BushBlock || block instanceof com.allavel.aeronauticswinds.block.WildCottonBlock) {
            return true;
        }
        if (block instanceof BonemealableBlock) {
            // Bonemealable blocks count unless the path looks like grass, dirt, nylium or moss.
            // Seagrass is kept, so "grass_block" is rejected while "seagrass" passes.
            return !(blockPath.contains("grass") && !blockPath.contains("seagrass")) &&
                   !(blockPath.contains("dirt") || blockPath.contains("nylium") || blockPath.contains("moss"));
        }
        // Path keywords cover plants whose block class is none of the types checked above.
        if (blockPath.contains("sugar_cane") || blockPath.contains("bamboo") || blockPath.contains("cactus") ||
                blockPath.contains("nether_wart") || blockPath.contains("sweet_berr") || blockPath.contains("glow_berr") ||
                blockPath.contains("propagule") || blockPath.contains("sapling") || blockPath.contains("cotton")) {
            return true;
        }
        try {
            if (stack.is(ItemTags.SAPLINGS) || stack.is(TAG_C_SAPLINGS) || stack.is(TAG_C_CROPS) || stack.is(TAG_FORGE_CROPS)) {
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    public static CropProfile getProfile(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        Item item = stack.getItem();
        if (item == null) {
            return null;
        }

        ResourceLocation itemId = null;
        try {
            itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item);
        } catch (Throwable ignored) {}
        // When the registry gives no id, the item's toString text is used as the path, so the
        // keyword checks still have something to match.
        String itemPath = itemId != null ? itemId.getPath().toLowerCase(Locale.ROOT) : "";
        if (itemPath.isEmpty()) {
            itemPath = item.toString().toLowerCase(Locale.ROOT);
        }

        // Exclusion runs first so cooked or bottled items never resolve, even if their path
        // contains a crop key.
        if (isExcludedItem(itemPath)) {
            return null;
        }
        // Seeds are looked up by the item path; e.g. "beetroot_seeds" contains "beetroot" and gets
        // the Beetroots profile, while an unmatched seed falls back by keyword.
        if (isKnownSeedOrPlantable(item, itemPath, stack)) {
            var profile = findProfileInMap(itemPath);
            if (profile != null) {
                return profile;
            }
            return resolveFallbackProfile(itemPath);
        }
        // Block items are judged by the block they place. The block path is tried in the map
        // first, then the item path, and the keyword fallback uses the block path.
        if (item instanceof BlockItem blockItem) {
            Block block = blockItem.getBlock();
            if (block != null) {
                ResourceLocation blockId = null;
                try {
                    blockId = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block);
                } catch (Throwable ignored) {}
                String blockPath = blockId != null ? blockId.getPath().toLowerCase(Locale.ROOT) : "";
                if (blockPath.isEmpty()) {
                    blockPath = block.toString().toLowerCase(Locale.ROOT);
                }
                if (isPlantableBlock(block, blockPath, stack)) {
                    var blockProfile = findProfileInMap(blockPath);
                    if (blockProfile != null) {
                        return blockProfile;
                    }
                    var itemProfile = findProfileInMap(itemPath);
                    if (itemProfile != null) {
                        return itemProfile;
                    }
                    return resolveFallbackProfile(blockPath);
                }
            }
        }
        // Items that are neither excluded, seed-like nor plant-placing have no profile.
        return null;
    }

    /**
     * Resolves the profile from the block state and delegates; a null profile yields 1.0, so
     * non-plants grow at normal speed.
     */
    public static double computeGrowthMultiplier(Level level, BlockPos pos, BlockState state, SeasonData seasonData, double ambientTempC, boolean isGreenhouse) {
        CropProfile profile = getProfile(state);
        return computeGrowthMultiplierWithProfile(profile, seasonData, ambientTempC, isGreenhouse);
    }

    public static double computeGrowthMultiplierWithProfile(CropProfile profile, SeasonData seasonData, double ambientTempC, boolean isGreenhouse) {
        if (profile == null) {
            return 1.0;
        }

        // The greenhouse ignores the real season: 18°C and up counts as summer, 8°C up to 18°C as
        // spring, anything colder as autumn.
        if (isGreenhouse) {
            Season simulatedSeason;
            if (ambientTempC >= 18.0) {
                simulatedSeason = Season.SUMMER;
            } else if (ambientTempC >= 8.0) {
                simulatedSeason = Season.SPRING;
            } else {
                simulatedSeason = Season.AUTUMN;
            }
            double baseGrowth = profile.getGrowthForSeason(simulatedSeason);
            double tempFactor = 1.0;
            // Inside the comfort band growth gets a 15% bonus, while above maxTempC the factor
            // stays 1.0. Tomato at 20°C uses summer 1.70 × 1.15 = 1.955.
            if (ambientTempC >= profile.minTempC() && ambientTempC <= profile.maxTempC()) {
                tempFactor = 1.15;
            } else if (ambientTempC < profile.minTempC()) {
                double diff = profile.minTempC() - ambientTempC;
                // Below minTempC each degree costs 5%, bottoming at 0.5. Melon at 5°C uses autumn
                // 1.10 × (1 − 10 × 0.05) = 0.55.
                tempFactor = Math.max(0.5, 1.0 - diff * 0.05);
            }
            // Clamped to 1.0–2.0, so a greenhouse never slows growth; the melon example above is
            // raised to 1.0.
            return Math.max(1.0, Math.min(2.0, baseGrowth * tempFactor));
        }

        double seasonalFactor = profile.getGrowthForSeason(seasonData.season());

        // Below freezing only frost-hardy profiles grow, and only above -5°C, with a linear
        // penalty that ignores minTempC. Beetroots in winter at -2°C gives 0.35 × 0.4 × 0.6 =
        // 0.084. Exactly 0°C falls through to the band check below.
        if (ambientTempC < 0.0) {
            if (!profile.isFrostHardy()) {
                return 0.0;
            }
            if (ambientTempC < -5.0) {
                return 0.0;
            }
            double coldPenalty = (ambientTempC + 5.0) / 5.0;
            return seasonalFactor * 0.4 * coldPenalty;
        }

        double tempFactor = 1.0;
        // Cold costs 8% per degree below minTempC (floor 0.1) and heat 6% per degree above
        // maxTempC (floor 0.15). Wheat in summer at 34°C gives 0.95 × 0.76 = 0.722; Cabbage in
        // spring at 1°C gives 1.45 × 0.92 = 1.334.
        if (ambientTempC < profile.minTempC()) {
            double diff = profile.minTempC() - ambientTempC;
            tempFactor = Math.max(0.1, 1.0 - diff * 0.08);
        } else if (ambientTempC > profile.maxTempC()) {
            double diff = ambientTempC - profile.maxTempC();
            tempFactor = Math.max(0.15, 1.0 - diff * 0.06);
        }

        // No clamp outdoors: the result can reach the season value itself and is 0 whenever that
        // season's value is 0.
        return seasonalFactor * tempFactor;
    }
}
