package scenarios;

import com.allavel.aeronauticswinds.block.SailClothBlock;
import com.allavel.aeronauticswinds.block.YardBlock;
import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.allavel.aeronauticswinds.sail.SailTracker;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand;

import host.GameHost;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import net.createmod.catnip.placement.IPlacementHelper;
import net.createmod.catnip.placement.PlacementHelpers;
import net.createmod.catnip.placement.PlacementOffset;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/** Sail rigs played as the player plays them, for SailsTest. Each rig hangs from a yard row at y=70. */
public final class SailScenarios {
    private SailScenarios() {}

    /**
     * Every helper here acts on the host's overworld, so scenarios share its blocks and entities
     * between calls.
     */
    private static ServerLevel level() { return GameHost.get().server.overworld(); }

    private static ServerPlayer player() { return GameHost.get().player; }

    /**
     * The list needs at least three entries, x, y and z. Each is narrowed with intValue.
     */
    private static BlockPos pos(List<Long> xyz) { return new BlockPos(xyz.get(0).intValue(), xyz.get(1).intValue(), xyz.get(2).intValue()); }

    /** A row of yards from (x, y, z) along the axis ("x" or "z"). */
    public static void yards(long x, long y, long z, long length, String axis) {
        // Any name other than x, y or z throws here. Any axis but X runs the row along z.
        Direction.Axis a = Direction.Axis.valueOf(axis.toUpperCase());
        // A length of zero or less places no yard.
        for (int i = 0; i < length; i++) {
            BlockPos p = a == Direction.Axis.X ? new BlockPos((int) x + i, (int) y, (int) z) : new BlockPos((int) x, (int) y, (int) z + i);
            // Flag 3 updates the neighbours and sends the change to clients.
            level().setBlock(p, AWBlocks.YARD.get().defaultBlockState().setValue(YardBlock.AXIS, a), 3);
        }
    }

    /** Puts a block by id ("minecraft:stone", "minecraft:air", "minecraft:redstone_wire:4" for a wire of power 4). */
    public static void put(List<Long> at, String id) {
        // The id must carry its namespace. A third part is read only as a redstone power, so
        // "minecraft:redstone_wire:4" gives a wire of power 4.
        String[] parts = id.split(":");
        BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(parts[0], parts[1])).defaultBlockState();
        if (parts.length > 2) state = state.setValue(RedStoneWireBlock.POWER, Integer.parseInt(parts[2]));
        level().setBlock(pos(at), state, 3);
    }

    /**
     * The player right-clicks the face of the block at {@code at} holding {@code count} of the item
     * (empty hand when count is 0), sneaking or not; returns the result, the action-bar message and
     * what is left in the hand.
     */
    public static String use(List<Long> at, String face, String item, long count, boolean sneaking) {
        ServerPlayer p = player();
        // A count of zero or less leaves the hand empty. Larger counts are narrowed to int.
        ItemStack stack = count <= 0 ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), (int) count);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.setShiftKeyDown(sneaking);
        // The message count is taken before the click, so only a message this click adds is
        // reported.
        int shown = p.shownMessages.size();
        BlockPos pos = pos(at);
        Direction side = Direction.byName(face);
        // The hit lies at the centre of the clicked face. Face "up" on (0, 70, 0) hits (0.5, 71.0,
        // 0.5).
        Vec3 hit = Vec3.atCenterOf(pos).add(side.getStepX() * 0.5, side.getStepY() * 0.5, side.getStepZ() * 0.5);
        String result = String.valueOf(p.gameMode.useItemOn(p, level(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(hit, side, pos, false)));
        // Sneaking is released so the next call starts standing.
        p.setShiftKeyDown(false);
        // The message is empty when the click showed nothing new.
        String message = p.shownMessages.size() > shown ? p.shownMessages.get(p.shownMessages.size() - 1) : "";
        return result + " | " + message + " | hand " + p.getMainHandItem().getCount();
    }

    /** The player breaks the block; returns the kits dropped nearby. */
    public static String breakBlock(List<Long> at) {
        BlockPos pos = pos(at);
        player().gameMode.destroyBlock(pos);
        // The box reaches 2 blocks past the broken block on every side, 5 by 5 by 5 blocks in all.
        List<ItemEntity> drops = level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2));
        // Drops are removed so a later break does not count them again.
        drops.forEach(ItemEntity::discard);
        return drops.stream().map(e -> e.getItem().getCount() + " " + BuiltInRegistries.ITEM.getKey(e.getItem().getItem())).toList().toString();
    }

    /** The rig of the yard at {@code yard}: its state, its cloth count and tack, and the distinct values of each cloth property. */
    public static String rig(List<Long> yard) {
        BlockPos yardPos = pos(yard);
        if (!(level().getBlockEntity(yardPos) instanceof SailRigBlockEntity rig)) return "no rig";
        StringBuilder out = new StringBuilder(rig.getClass().getSimpleName() + " active=" + rig.active() + " " + rig.material()
                + " " + rig.facing() + " " + rig.min().toShortString() + " .. " + rig.max().toShortString()
                + " color=" + rig.color() + String.format(" trim=%.1f", rig.trimDegrees()));
        int cloth = 0;
        List<String> tacks = new ArrayList<>();
        // betweenClosed includes both corners of the rig's box.
        for (BlockPos p : BlockPos.betweenClosed(rig.min(), rig.max())) {
            BlockState s = level().getBlockState(p);
            if (!(s.getBlock() instanceof SailClothBlock)) continue;
            cloth++;
            // Any sail cloth other than plain cotton or canvas is listed as tack, with its
            // position.
            if (s.getBlock() != AWBlocks.COTTON_SAIL_CLOTH.get() && s.getBlock() != AWBlocks.CANVAS_SAIL_CLOTH.get()) {
                tacks.add(BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath() + "@" + p.toShortString());
            }
        }
        out.append(" cloth=").append(cloth).append(" tack=").append(tacks);
        for (Property<?> property : List.of(SailClothBlock.FACING, SailClothBlock.RIGGED, SailClothBlock.FURLED, SailClothBlock.FOLD,
                SailClothBlock.TRIM, SailClothBlock.BILLOW, SailClothBlock.WEAR)) {
            // A single value means the whole rig agrees on the property. Values sort as strings,
            // so "10" comes before "2".
            TreeSet<String> values = new TreeSet<>();
            for (BlockPos p : BlockPos.betweenClosed(rig.min(), rig.max())) {
                BlockState s = level().getBlockState(p);
                if (s.getBlock() instanceof SailClothBlock) values.add(String.valueOf(s.getValue(property)));
            }
            out.append(' ').append(property.getName()).append('=').append(values);
        }
        return out.toString();
    }

    /** What Catnip's client placement check finds for the local player holding the kit and looking at the yard: the offset and its ghost state. */
    public static String ghost(List<Long> yard, String kit) {
        var mc = Minecraft.getInstance();
        // This runs on the client, so the kit goes into the local player's hand, not the server
        // player's.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(kit))));
        BlockPos pos = pos(yard);
        BlockState state = mc.level.getBlockState(pos);
        // The ray hits the yard's centre through its south face.
        BlockHitResult ray = new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false);
        // Only the first helper that matches both the item and the yard's state answers.
        for (IPlacementHelper helper : PlacementHelpers.all()) {
            if (!helper.matchesItem(mc.player.getMainHandItem()) || !helper.matchesState(state)) continue;
            PlacementOffset offset = helper.getOffset(mc.player, mc.level, state, pos, ray);
            return offset.isSuccessful() ? offset.getBlockPos().toShortString() + " " + offset.getGhostState() : "fail";
        }
        return "no helper";
    }

    /** Sets the level's one biome: "ocean" or back to the stand-in's default. */
    public static void biome(String name) {
        // Ocean comes as a keyed registry reference. Any other name gives an unkeyed direct
        // holder.
        level().setBiome(name.equals("ocean") ? new Holder.Reference<>(Biomes.OCEAN, new Biome(0.5F, true)) : Holder.direct(new Biome(0.8F, true)));
    }

    /** Sets the rot config (durability of cotton rigged from now on, rot multiplier). */
    public static void rotConfig(long cottonDurability, double multiplier) {
        WindsConfig.COMMON.cottonSailDurability.set((int) cottonDurability);
        WindsConfig.COMMON.seawaterRotMultiplier.set(multiplier);
    }

    /**
     * Ties a rope strand to the yard's rig or to the tack at {@code holder}, running from its
     * attachment point to {@code far} with the given paid-out extension.
     */
    public static void tieRope(List<Long> holder, List<Double> far, double extension) {
        BlockEntity be = level().getBlockEntity(pos(holder));
        RopeStrandHolderBlockEntity h = (RopeStrandHolderBlockEntity) be;
        Vec3 from = h.getAttachmentPoint(be.getBlockPos(), be.getBlockState());
        ServerRopeStrand strand = new ServerRopeStrand(UUID.randomUUID(),
                List.of(new Vector3d(from.x, from.y, from.z), new Vector3d(far.get(0), far.get(1), far.get(2))), extension);
        h.getBehavior().attach(strand);
    }

    /** Pays out (positive) or hauls in (negative) the rope tied at {@code holder}. */
    public static void payOut(List<Long> holder, double delta) {
        ServerRopeStrand strand = ((RopeStrandHolderBlockEntity) level().getBlockEntity(pos(holder))).getBehavior().getAttachedStrand();
        strand.setExtension(strand.getExtension() + delta);
    }

    /** How far, in degrees, the rope trim the yard's rig last sent to clients is from the one it holds. */
    public static Double ropeTrimSentLag(List<Long> yard) {
        SailRigBlockEntity rig = (SailRigBlockEntity) level().getBlockEntity(pos(yard));
        return Math.abs(rig.lastSentData().getDouble("RopeTrimDegrees") - rig.getUpdateTag(HolderLookup.Provider.EMPTY).getDouble("RopeTrimDegrees"));
    }

    public static void untie(List<Long> holder) {
        ((RopeStrandHolderBlockEntity) level().getBlockEntity(pos(holder))).getBehavior().detachAll();
    }

    /**
     * Moves every block of the box (yard row included) into a new sub-level as Sable's assembly does:
     * each block and its block entity's saved data go to the plot, the old block goes, then each
     * moved block that listens is told afterMove. Returns the yard's new position.
     */
    public static List<Long> assemble(List<Long> from, List<Long> to, List<Long> yard) {
        ServerLevel level = level();
        BlockPos anchor = pos(yard);
        // The sub-level is centred on the yard block: a yard at (10, 70, 4) gives (10.5, 70.5,
        // 4.5).
        ServerSubLevel sub = SubLevelContainer.getContainer(level).createSubLevel(new Vector3d(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5));
        SailTracker.get(sub); // the tracker's scan of the still empty plot is cached from here on
        List<BlockPos[]> moved = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(pos(from), pos(to))) {
            BlockState state = level.getBlockState(p);
            // Air is not moved.
            if (state.isAir()) continue;
            // Plot positions keep their offset from the yard, so the yard lands at the plot's (0,
            // 0, 0) offset, which is what is returned.
            BlockPos target = sub.getPlot().atOffset(p.getX() - anchor.getX(), p.getY() - anchor.getY(), p.getZ() - anchor.getZ());
            BlockEntity old = level.getBlockEntity(p);
            // The data is saved before anything changes, so the copy holds the block entity as it
            // was.
            CompoundTag data = old == null ? null : old.saveWithoutMetadata(null);
            sub.getPlot().setBlock(target, state);
            // A block entity must exist at the target whenever the old block had one, or this
            // throws.
            if (data != null) level.getBlockEntity(target).loadWithComponents(data, null);
            // betweenClosed reuses one mutable position, so it is frozen here before being kept.
            moved.add(new BlockPos[] { p.immutable(), target });
        }
        // Old blocks are cleared only after every copy is made. Flags 2 and 16 send the change to
        // clients without shape updates to neighbours.
        for (BlockPos[] m : moved) level.setBlock(m[0], Blocks.AIR.defaultBlockState(), 2 | 16);
        // afterMove runs only once the whole box is cleared, in the order the assembly uses.
        for (BlockPos[] m : moved) {
            BlockState state = level.getBlockState(m[1]);
            // The plot is part of the same server level, so the level is passed as both the old
            // and the new one.
            if (state.getBlock() instanceof BlockSubLevelAssemblyListener listener) listener.afterMove(level, level, state, m[0], m[1]);
        }
        BlockPos y = sub.getPlot().atOffset(0, 0, 0);
        return List.of((long) y.getX(), (long) y.getY(), (long) y.getZ());
    }

    /** The sails the tracker finds on the sub-level holding the position. */
    public static long trackedSails(List<Long> at) {
        // The sub-level is looked up by column only; y plays no part.
        var sub = Sable.HELPER.getContaining(level(), pos(at).getX(), pos(at).getZ());
        return SailTracker.get((ServerSubLevel) sub).positions().size();
    }

    /** Vertices the last frame drew under each sail texture, with the colours they were given. */
    public static String sailDrawn() {
        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        StringBuilder out = new StringBuilder();
        buffers.getVertexCounts().forEach((RenderType type, Integer count) -> {
            if (!type.getName().contains("sail/")) return;
            out.append(type.getName()).append(' ').append(count);
            // Alpha is masked off: 0x80FF0000 prints as #FF0000.
            buffers.getColors(type).forEach(c -> out.append(String.format(" #%06X", c & 0xFFFFFF)));
            out.append("; ");
        });
        return out.toString();
    }

    /** The last sound played in the level. */
    public static String lastSound() {
        var sounds = level().playedSounds;
        // The result is empty when no sound has played.
        return sounds.isEmpty() ? "" : sounds.get(sounds.size() - 1).sound().toString();
    }
}
