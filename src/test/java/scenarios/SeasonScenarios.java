package scenarios;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.block.FallenLeavesBlock;
import com.allavel.aeronauticswinds.blockentity.SeasonalDialBlockEntity;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.allavel.aeronauticswinds.season.SeasonData;

import host.GameHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Season scenarios run inside the game: blocks placed and items used as the player would, state read back. */
public final class SeasonScenarios {
    private SeasonScenarios() {}

    private static ServerLevel level() { return GameHost.get().server.overworld(); }

    private static ServerPlayer player() { return GameHost.get().player; }

    private static String describe(SeasonData d) {
        // Locale.ROOT keeps the decimal point a dot. %+.1f always shows the sign, so 2 prints as
        // "+2.0".
        return String.format(Locale.ROOT, "%s %s day %d/%d year %d %s %+.1f", d.season(), d.phase(), d.dayOfSeason(),
                d.daysInSeason(), d.currentYear(), d.hemisphere(), d.temperatureOffsetC());
    }

    /** The season at z (north, band, south) on the given day, as the level's simulation samples it. */
    public static String sample(Long day, Long z) {
        ServerLevel level = level();
        // A day is 24000 ticks, so day 3 is sampled at tick 72000, at x 0, y 64.
        return describe(WindsSim.forLevel(level).seasons.sample(level, 0, 64, z, day * 24000L));
    }

    public static void setDaysPerSeason(Long days) { WindsConfig.COMMON.daysPerSeason.set(days.intValue()); }

    /** The client's season at the player now (it follows the synced override). */
    public static String clientSeason() {
        Level level = Minecraft.getInstance().level;
        // This samples the client level at (0, 64, 0) and at the client's own game time.
        return describe(WindsSim.forLevel(level).seasons.sample(level, 0, 64, 0, level.getGameTime()));
    }

    /** Moves the player (both sides) to x, 64, z. */
    public static void goTo(Long x, Long z) {
        // Both players are moved at once, so neither side waits for the other to learn the
        // position.
        player().moveTo(x + 0.5, 64, z + 0.5);
        Minecraft.getInstance().player.moveTo(x + 0.5, 64, z + 0.5);
    }

    private static void use(BlockPos pos, Item item) {
        ServerPlayer player = player();
        // A stack of 64 keeps one use from emptying the hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, 64));
        player.gameMode.useItemOn(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Plants wheat seeds on n wet farmland blocks in a row from (x, 63, z). */
    public static void plantWheat(Long x, Long z, Long n) {
        for (int i = 0; i < n; i++) {
            BlockPos soil = new BlockPos((int) (x + i), Level.GROUND_Y, z.intValue());
            // The space above is cleared so the seeds have room to be planted.
            level().setBlock(soil.above(), Blocks.AIR.defaultBlockState(), 3);
            // Moisture 7 is the wettest farmland.
            level().setBlock(soil, Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, 7), 3);
            use(soil, Items.WHEAT_SEEDS);
        }
    }

    /** The summed age of the wheat in that row. */
    public static Long wheatAge(Long x, Long z, Long n) {
        long sum = 0;
        for (int i = 0; i < n; i++) {
            BlockState s = level().getBlockState(new BlockPos((int) (x + i), Level.GROUND_Y + 1, z.intValue()));
            // A missing crop adds -100, so a gap shows at once. Ages 2 and 2 with one crop missing
            // sum to -96.
            sum += s.getBlock() instanceof CropBlock crop ? crop.getAge(s) : -100;
        }
        return sum;
    }

    /** n server ticks, as a dedicated server runs them (no client frame). */
    public static void serverTicks(Long n) {
        // Only the server ticks here; the client draws no frame.
        for (int i = 0; i < n; i++) GameHost.get().server.tickServer();
    }

    public static void randomTickSpeed(Long speed) { level().randomTickSpeed = speed.intValue(); }

    /** Bone meal used on the wheat at (x, 64, z): its age, the bone meal left, particles and sounds there. */
    public static String bonemeal(Long x, Long z) {
        ServerLevel level = level();
        BlockPos crop = new BlockPos(x.intValue(), Level.GROUND_Y + 1, z.intValue());
        // Both lists are cleared first, so only this use's sounds and particles are reported.
        level.playedSounds.clear();
        level.spawnedParticles.clear();
        use(crop, Items.BONE_MEAL);
        BlockState s = level.getBlockState(crop);
        return "age " + ((CropBlock) s.getBlock()).getAge(s) + ", bone meal " + player().getMainHandItem().getCount()
                + ", particles " + level.spawnedParticles.stream().map(p -> BuiltInRegistries.PARTICLE_TYPE.getKey(p.particle().getType()) + "x" + p.count()).toList()
                + ", sounds " + level.playedSounds.stream().map(p -> p.sound().getLocation().toString()).toList();
    }

    /** Dresses the player: "none", "leather" (full set), "iron" (full set). */
    public static void dress(String set) {
        Item[] items = switch (set) {
            case "leather" -> new Item[] {Items.LEATHER_BOOTS, Items.LEATHER_LEGGINGS, Items.LEATHER_CHESTPLATE, Items.LEATHER_HELMET};
            case "iron" -> new Item[] {Items.IRON_BOOTS, Items.IRON_LEGGINGS, Items.IRON_CHESTPLATE, Items.IRON_HELMET};
            // Any other name strips the armour; air gives empty stacks.
            default -> new Item[] {Items.AIR, Items.AIR, Items.AIR, Items.AIR};
        };
        EquipmentSlot[] slots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
        for (int i = 0; i < 4; i++) player().setItemSlot(slots[i], new ItemStack(items[i]));
        // The hand is emptied, freezing reset and particles cleared, so body() only sees what
        // happens from here on.
        player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player().setTicksFrozen(0);
        level().spawnedParticles.clear();
    }

    /** What the player's body shows: frozen ticks, slowness, breath puffs at the face. */
    public static String body() {
        ServerPlayer p = player();
        // Breath counts cloud particles within a block of the player in x and z, at any height.
        long breath = level().spawnedParticles.stream().filter(s -> BuiltInRegistries.PARTICLE_TYPE.getKey(s.particle().getType()).getPath().equals("cloud")
                && Math.abs(s.x() - p.getX()) < 1 && Math.abs(s.z() - p.getZ()) < 1).count();
        return "frozen " + p.getTicksFrozen() + ", slowness " + p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) + ", breath " + breath;
    }

    /** Puts the player in a glass-roofed room over lava at x, z (a hot greenhouse). */
    public static void lavaRoom(Long x, Long z) {
        ServerLevel level = level();
        BlockPos at = new BlockPos(x.intValue(), Level.GROUND_Y + 1, z.intValue());
        // The lava sits one block down and one block east, beside the floor under the player.
        level.setBlock(at.below().east(), Blocks.LAVA.defaultBlockState(), 3);
        level.setBlock(at.above(3), AWBlocks.GREENHOUSE_GLASS.get().defaultBlockState(), 3);
        goTo(x, z);
    }

    /** Lays the ground around x, z (radius r) as a checkerboard: `even` at y 63, grass with `odd` on top at y 64. */
    public static void ground(Long x, Long z, Long r, String even, String odd) {
        // The square is 2r + 1 blocks wide: r = 2 covers 25 columns.
        for (int dx = -r.intValue(); dx <= r; dx++) for (int dz = -r.intValue(); dz <= r; dz++) {
            BlockPos pos = new BlockPos((int) (x + dx), Level.GROUND_Y, (int) (z + dz));
            // The checkerboard is laid out from the centre. A negative odd sum gives -1 here,
            // which still counts as odd.
            boolean isEven = (dx + dz) % 2 == 0;
            level().setBlock(pos.above(), isEven ? Blocks.AIR.defaultBlockState() : block(odd), 3);
            level().setBlock(pos, isEven ? block(even) : Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        }
        goTo(x, z);
    }

    private static BlockState block(String id) {
        return BuiltInRegistries.BLOCK.get(net.minecraft.resources.ResourceLocation.withDefaultNamespace(id)).defaultBlockState();
    }

    /** Counts the blocks of each kind at y 63 and 64 around x, z (radius r). */
    public static String countAround(Long x, Long z, Long r) {
        Map<String, Integer> counts = new TreeMap<>();
        // Two layers are counted, so r = 1 gives 18 blocks, keyed like "63:grass_block".
        for (int dx = -r.intValue(); dx <= r; dx++) for (int dz = -r.intValue(); dz <= r; dz++) for (int y = 63; y <= 64; y++) {
            BlockState s = level().getBlockState(new BlockPos((int) (x + dx), y, (int) (z + dz)));
            counts.merge(y + ":" + BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath(), 1, Integer::sum);
        }
        return counts.toString();
    }

    /**
     * A forest around x, z (radius r): oak trunks y 64..75 every 3 blocks, with a natural canopy at y 70 (summer),
     * or bare with two-layer fallen-leaf piles on the floor (after winter).
     */
    public static void forest(Long x, Long z, Long r, Boolean canopy) {
        BlockState pile = AWBlocks.FALLEN_LEAVES.get().defaultBlockState().setValue(FallenLeavesBlock.LAYERS, 2);
        for (int dx = -r.intValue(); dx <= r; dx++) for (int dz = -r.intValue(); dz <= r; dz++) {
            int bx = (int) (x + dx), bz = (int) (z + dz);
            // floorMod keeps trunks on world multiples of 3 for negative coordinates too: -3 gives
            // 0, where % would give -1 for -4.
            boolean trunk = Math.floorMod(bx, 3) == 0 && Math.floorMod(bz, 3) == 0;
            // Every column is rewritten from 64 to 75, which also clears an earlier forest.
            for (int y = 64; y <= 75; y++) level().setBlock(new BlockPos(bx, y, bz), trunk ? Blocks.OAK_LOG.defaultBlockState()
                    : y == 70 && canopy ? Blocks.OAK_LEAVES.defaultBlockState() : y == 64 && !canopy ? pile : Blocks.AIR.defaultBlockState(), 3);
        }
        goTo(x, z);
    }

    /** Oak leaves, fallen-leaf piles and their layers in the forest around x, z. */
    public static String forestState(Long x, Long z, Long r) {
        int leaves = 0, piles = 0, layers = 0;
        for (int dx = -r.intValue(); dx <= r; dx++) for (int dz = -r.intValue(); dz <= r; dz++) {
            // The scan goes one block above the forest's top.
            for (int y = 64; y <= 76; y++) {
                BlockState s = level().getBlockState(new BlockPos((int) (x + dx), y, (int) (z + dz)));
                if (s.is(Blocks.OAK_LEAVES)) leaves++;
                if (s.is(AWBlocks.FALLEN_LEAVES.get())) {
                    piles++;
                    layers += s.getValue(FallenLeavesBlock.LAYERS);
                }
            }
        }
        return "leaves " + leaves + ", piles " + piles + ", layers " + layers;
    }

    /** Places the seasonal dial from its item on the ground at x, z. */
    public static void placeDial(Long x, Long z) {
        BlockPos ground = new BlockPos(x.intValue(), Level.GROUND_Y, z.intValue());
        level().setBlock(ground.above(), Blocks.AIR.defaultBlockState(), 3);
        use(ground, AWBlocks.SEASONAL_DIAL_ITEM.get());
    }

    /** The dial at (x, 64, z): needle angle, comparator output, the report on use and the goggle lines. */
    public static String dial(Long x, Long z) {
        BlockPos pos = new BlockPos(x.intValue(), Level.GROUND_Y + 1, z.intValue());
        ServerLevel level = level();
        if (!(level.getBlockEntity(pos) instanceof SeasonalDialBlockEntity dial)) return "no dial: " + level.getBlockState(pos);
        int shown = player().shownMessages.size();
        // The hand is emptied so the click asks the dial for its report instead of using an item.
        player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player().gameMode.useItemOn(player(), level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        List<Component> goggles = new ArrayList<>();
        dial.addToGoggleTooltip(goggles, false);
        // The report holds only the messages added by this click.
        return String.format(Locale.ROOT, "angle %.1f, comparator %d, report %s, goggles %s", dial.getRenderAngle(1f),
                level.getBlockState(pos).getAnalogOutputSignal(level, pos), player().shownMessages.subList(shown, player().shownMessages.size()),
                goggles.stream().map(Component::getString).toList());
    }

    /** The tooltip the client builds for an item (with shift held or not), under the item's name. */
    public static String tooltip(String item, Boolean shift) {
        Minecraft mc = Minecraft.getInstance();
        // Shift is held only while the event is posted, then released.
        mc.options.keyShift.setDown(shift);
        List<Component> lines = new ArrayList<>();
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.parse(item)));
        // The item's name comes first, as in the game's tooltip; listeners add the lines after it.
        lines.add(Component.translatable(stack.getItem().getDescriptionId()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, mc.player, lines));
        mc.options.keyShift.setDown(false);
        return String.join("\n", lines.stream().map(Component::getString).toList());
    }

    /** The tints the client's block colours give oak leaves and grass at x, z. */
    public static String tints(Long x, Long z) {
        Minecraft mc = Minecraft.getInstance();
        BlockPos pos = new BlockPos(x.intValue(), 68, z.intValue());
        // Leaves are tinted at y 68 and grass at y 63, in the same column.
        return String.format("leaves #%06X, grass #%06X", mc.getBlockColors().getColor(Blocks.OAK_LEAVES.defaultBlockState(), mc.level, pos, 0),
                mc.getBlockColors().getColor(Blocks.GRASS_BLOCK.defaultBlockState(), mc.level, new BlockPos(pos.getX(), 63, pos.getZ()), 0));
    }

    /** The particles the client spawned since the last call, by type. */
    public static String clientParticles() {
        String out = Minecraft.getInstance().particleEngine.countByType();
        // The count is reset so the next call reports only new particles.
        Minecraft.getInstance().particleEngine.clearSpawned();
        return out;
    }
}
