package scenarios;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.allavel.aeronauticswinds.season.GreenhouseDetector;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import host.GameHost;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/** Greenhouses and grow lights built and used by the player, as in the game. */
public final class GreenhouseScenarios {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private GreenhouseScenarios() {}

    private static ServerLevel level() { return GameHost.get().server.overworld(); }

    private static ServerPlayer player() { return GameHost.get().player; }

    private static ItemStack stack(String item, int count) {
        return item.isEmpty() ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), count);
    }

    /**
     * The player right-clicks the top of x y z holding count of the item ("" for an empty hand),
     * sneaking or not; answers what is left in the hand, then the messages shown, one a line.
     */
    public static String use(String item, int count, int x, int y, int z, boolean sneak) {
        ServerPlayer p = player();
        ItemStack held = stack(item, count);
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        p.setShiftKeyDown(sneak);
        // Counts the messages first, so the answer holds only the lines this use adds.
        int shown = p.shownMessages.size();
        BlockPos pos = new BlockPos(x, y, z);
        // The hit is at the block's centre with face UP, so the click lands on x y z itself. A
        // block item put there fills that space, as place relies on.
        p.gameMode.useItemOn(p, level(), held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // Sneaking is turned off again so later calls do not inherit it.
        p.setShiftKeyDown(false);
        ItemStack left = p.getMainHandItem();
        // The hand is emptied after reading it, so every call starts from a hand holding only the
        // requested stack.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The first line is "empty" or the count and item id, e.g. "3 minecraft:wheat_seeds".
        List<String> lines = new ArrayList<>(List.of(left.isEmpty() ? "empty" : left.getCount() + " " + BuiltInRegistries.ITEM.getKey(left.getItem())));
        lines.addAll(p.shownMessages.subList(shown, p.shownMessages.size()));
        return String.join("\n", lines);
    }

    /** Places the block item into the empty space at x y z. */
    public static String place(String item, int x, int y, int z) { return use(item, 1, x, y, z, false); }

    /** Create's blaze burner heat levels, as its "blaze" state property names them. */
    public enum HeatLevel implements StringRepresentable {
        NONE, SMOULDERING, FADING, KINDLED, SEETHING;

        @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    /** A block with Create's blaze burner id and heat property, which the stand-in Create lacks. */
    private static final class BlazeBurner extends Block {
        static final EnumProperty<HeatLevel> BLAZE = EnumProperty.create("blaze", HeatLevel.class);

        BlazeBurner() { super(BlockBehaviour.Properties.of()); }

        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BLAZE); }
    }

    /** Sets a blaze burner at the given heat level (e.g. "SEETHING") at x y z. */
    public static void blazeBurner(int x, int y, int z, String heat) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", "blaze_burner");
        // Looks the id up first, so repeat calls reuse one block instead of registering the id a
        // second time.
        Block burner = BuiltInRegistries.BLOCK.containsKey(id) ? BuiltInRegistries.BLOCK.get(id) : Registry.register(BuiltInRegistries.BLOCK, id, new BlazeBurner());
        // valueOf needs the exact upper-case name, e.g. "SEETHING"; "seething" throws. Flag 3
        // updates neighbours and sends the change to clients.
        level().setBlock(new BlockPos(x, y, z), burner.defaultBlockState().setValue(BlazeBurner.BLAZE, HeatLevel.valueOf(heat)), 3);
    }

    /** Places the block item over the square of the given half-width around cx cz at height y. */
    public static void square(String item, int cx, int y, int cz, int half) {
        // Covers (2 * half + 1) squared cells, e.g. half 2 gives 25 places. Half 0 gives one block
        // and a negative half gives none.
        for (int dx = -half; dx <= half; dx++) for (int dz = -half; dz <= half; dz++) place(item, cx + dx, y, cz + dz);
    }

    /** Farmland with wheat sown on it along x from x0 to x1 at z. */
    public static void wheat(int x0, int x1, int z) {
        for (int x = x0; x <= x1; x++) {
            // Rows sit at fixed heights: farmland at y 63 and seeds at y 64, the height ages
            // reads.
            setBlock("farmland", x, 63, z);
            place("minecraft:wheat_seeds", x, 64, z);
        }
    }

    /** The wheat ages along x from x0 to x1 at z, as digits. */
    public static String ages(int x0, int x1, int z) {
        StringBuilder out = new StringBuilder();
        // getValue throws if the block at y 64 has no AGE_7, e.g. once the wheat is gone. Each
        // digit is 0 to 7, e.g. "0037" for four plants.
        for (int x = x0; x <= x1; x++) out.append(level().getBlockState(new BlockPos(x, 64, z)).getValue(BlockStateProperties.AGE_7));
        return out.toString();
    }

    /** Sets a vanilla block (one without an item here), e.g. a lit campfire. */
    public static void setBlock(String block, int x, int y, int z) {
        level().setBlockAndUpdate(new BlockPos(x, y, z), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(block)).defaultBlockState());
    }

    public static String state(int x, int y, int z) { return level().getBlockState(new BlockPos(x, y, z)).toString(); }

    public static String greenhouse(int x, int y, int z) {
        GreenhouseDetector.GreenhouseInfo info = GreenhouseDetector.checkGreenhouse(level(), new BlockPos(x, y, z));
        // Locale.ROOT keeps a dot as the decimal mark, so a bonus of 2.5 always prints as "2.50".
        return String.format(Locale.ROOT, "%s %.2f %s", info.isGreenhouse(), info.heatBonusC(), info.heatSourceName());
    }

    public static long comparator(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        // The comparator signal the block state gives, from 0 to 15.
        return level().getBlockState(pos).getAnalogOutputSignal(level(), pos);
    }

    /** Speed and network stress of the kinetic block at x y z. */
    public static String kinetic(int x, int y, int z) {
        // Throws if no kinetic block entity is at x y z.
        KineticBlockEntity be = (KineticBlockEntity) level().getBlockEntity(new BlockPos(x, y, z));
        return String.format(Locale.ROOT, "%.0f rpm, stress %.0f", be.getSpeed(), be.getNetworkStress());
    }

    /** Turns the kinetic block at x y z at the given speed (as a shaft from a turning network would). */
    public static void spin(int x, int y, int z, double rpm) {
        ((KineticBlockEntity) level().getBlockEntity(new BlockPos(x, y, z))).setSpeed((float) rpm);
    }

    /** Pushes FE into the block's energy capability on the given face; answers "accepted stored". */
    public static String energy(int x, int y, int z, String face, int fe) {
        // face is a lower-case name such as "north". Direction.byName answers null for any other
        // string.
        IEnergyStorage storage = level().getCapability(Capabilities.EnergyStorage.BLOCK, new BlockPos(x, y, z), Direction.byName(face));
        if (storage == null) return "none";
        // Not simulated: the accepted FE is really stored, and the stored total is read after it.
        return storage.receiveEnergy(fe, false) + " " + storage.getEnergyStored();
    }

    /** The client player wears the item on the head ("" for nothing) and stands at x y z. */
    public static void clientWearsAndStands(String item, double x, double y, double z) {
        // Acts on the client's player, not the server player the other helpers use.
        Minecraft.getInstance().player.setItemSlot(EquipmentSlot.HEAD, stack(item, 1));
        Minecraft.getInstance().player.moveTo(x, y, z);
    }

    public static void playerStands(double x, double y, double z) { player().moveTo(x, y, z); }

    public static long ticksFrozen() { return player().getTicksFrozen(); }

    /** The randomTickSpeed game rule. */
    public static void randomTickSpeed(int speed) { level().randomTickSpeed = speed; }

    /** The strings drawn on the HUD in the last frame. */
    public static List<String> hud() {
        List<String> out = new ArrayList<>();
        for (var s : Minecraft.getInstance().gameRenderer.getLastGuiGraphics().getDrawnStrings()) out.add(s.plain());
        return out;
    }

    /** How many times the sound was played at x y z. */
    public static long played(String sound, int x, int y, int z) {
        // BlockPos.containing floors each coordinate, so any sound inside the block's cell counts,
        // e.g. 10.5 64.5 -3.2 matches 10 64 -4.
        return level().playedSounds.stream().filter(s -> BuiltInRegistries.SOUND_EVENT.getKey(s.sound()).toString().equals(sound)
                && BlockPos.containing(s.x(), s.y(), s.z()).equals(new BlockPos(x, y, z))).count();
    }
}
