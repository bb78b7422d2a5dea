/*
 * Builds a rectangular sail under a horizontal yard in two clicks with a sail item. The first
 * click on a yard records a per-player pending selection. A later click with the same material in
 * the same dimension picks the lower corner, and the code then checks and fills the rectangle in
 * the yard's vertical plane. Only the server side acts. Pending state lives in one static map
 * keyed by player UUID, so each player has at most one selection. It is cleared on success or when
 * its yard block has vanished.
 */
package com.allavel.aeronauticswinds.sail;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.block.SailClothBlock;
import com.allavel.aeronauticswinds.block.YardBlock;
import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.registry.AWBlocks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class SailSelectionHandler {
    /**
     * One pending selection per player UUID; a new first click overwrites the previous entry.
     */
    private static final Map<UUID, PendingSelection> PENDING = new HashMap<>();

    private SailSelectionHandler() {
    }

    public static InteractionResult useSail(UseOnContext context, SailMaterial material) {
        Level level = context.getLevel();
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            // On the client no selection is tracked; the result simply reports success without
            // doing anything.
            return InteractionResult.SUCCESS;
        }

        PendingSelection pending = PENDING.get(player.getUUID());
        // A mismatched dimension or material skips completion and treats this click as a possible
        // new first click. tryComplete returning false, meaning the yard is gone, does the same.
        if (pending != null && pending.dimension.equals(level.dimension()) && pending.material == material
                && tryComplete(player, context, pending)) {
            return InteractionResult.SUCCESS;
        }

        BlockState clicked = level.getBlockState(context.getClickedPos());
        if (!(clicked.getBlock() instanceof YardBlock)) {
            player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.start_on_yard"), true);
            return InteractionResult.FAIL;
        }
        Direction.Axis axis = clicked.getValue(YardBlock.AXIS);
        if (axis == Direction.Axis.Y) {
            player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.horizontal_yard"), true);
            return InteractionResult.FAIL;
        }
        // immutable() is needed because the clicked position may be a mutable instance that is
        // reused later.
        PENDING.put(player.getUUID(), new PendingSelection(level.dimension(), context.getClickedPos().immutable(),
                axis, material));
        player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.choose_corner"), true);
        return InteractionResult.SUCCESS;
    }

    /**
     * Returns false only when the stored yard no longer exists, after dropping the selection.
     * Every other outcome, including each validation failure, returns true and leaves the
     * selection pending, so the player can just click another corner.
     */
    private static boolean tryComplete(ServerPlayer player, UseOnContext context, PendingSelection pending) {
        ServerLevel level = player.serverLevel();
        if (!(level.getBlockState(pending.yard).getBlock() instanceof YardBlock)) {
            PENDING.remove(player.getUUID());
            return false;
        }

        BlockPos clicked = context.getClickedPos();
        int selectedY = clicked.getY();
        // Clicking the top or bottom face selects the neighbouring block on that side, so the
        // corner can be picked on an empty spot above or below a block.
        if (context.getClickedFace() == Direction.UP) {
            selectedY++;
        } else if (context.getClickedFace() == Direction.DOWN) {
            selectedY--;
        }

        // The sail lies in the yard's vertical plane. For an X-axis yard the plane is the yard's Z
        // and the clicked X sets the far edge; for a Z-axis yard the roles swap. The clicked
        // block's other horizontal coordinate is ignored.
        int fixed = pending.axis == Direction.Axis.X ? pending.yard.getZ() : pending.yard.getX();
        int along = pending.axis == Direction.Axis.X ? clicked.getX() : clicked.getZ();
        BlockPos target = pending.axis == Direction.Axis.X
                ? new BlockPos(along, selectedY, fixed)
                : new BlockPos(fixed, selectedY, along);

        // The corner must be strictly below the yard, because the sail hangs from it.
        if (target.getY() >= pending.yard.getY()) {
            player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.corner_below"), true);
            return true;
        }

        // Example: yard at x=10, y=64 on the X axis, corner clicked at x=13, y=60. The sail is 4
        // columns wide (10..13) and 4 rows tall (60..63), so the area is 16, and it is checked
        // against the configured maximum.
        int minAlong = Math.min(along, pending.axis == Direction.Axis.X ? pending.yard.getX() : pending.yard.getZ());
        int maxAlong = Math.max(along, pending.axis == Direction.Axis.X ? pending.yard.getX() : pending.yard.getZ());
        int height = pending.yard.getY() - target.getY();
        int width = maxAlong - minAlong + 1;
        int area = width * height;
        if (area > WindsConfig.COMMON.maxSailRigArea.get()) {
            player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.too_large",
                    area, WindsConfig.COMMON.maxSailRigArea.get()), true);
            return true;
        }

        // Every column across the span needs a yard block on the same axis at the yard's height,
        // so the sail hangs from a continuous yard.
        for (int coordinate = minAlong; coordinate <= maxAlong; coordinate++) {
            BlockPos yardPos = pending.axis == Direction.Axis.X
                    ? new BlockPos(coordinate, pending.yard.getY(), fixed)
                    : new BlockPos(fixed, pending.yard.getY(), coordinate);
            BlockState yardState = level.getBlockState(yardPos);
            if (!(yardState.getBlock() instanceof YardBlock) || yardState.getValue(YardBlock.AXIS) != pending.axis) {
                player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.missing_yard"), true);
                return true;
            }
        }
        int minY = target.getY();
        int maxY = pending.yard.getY() - 1;
        // The whole rectangle must be replaceable before anything is placed, so a blocked cell
        // aborts with nothing changed.
        for (int coordinate = minAlong; coordinate <= maxAlong; coordinate++) {
            for (int y = minY; y <= maxY; y++) {
                BlockPos pos = pending.axis == Direction.Axis.X
                        ? new BlockPos(coordinate, y, fixed)
                        : new BlockPos(fixed, y, coordinate);
                if (!level.getBlockState(pos).canBeReplaced()) {
                    player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.area_blocked",
                            pos.getX(), pos.getY(), pos.getZ()), true);
                    return true;
                }
            }
        }

        Direction facing = sailFacing(player, pending.axis, fixed);
        Block cloth = pending.material == SailMaterial.COTTON
                ? AWBlocks.COTTON_SAIL_CLOTH.get()
                : AWBlocks.CANVAS_SAIL_CLOTH.get();
        Block tack = pending.material == SailMaterial.COTTON
                ? AWBlocks.COTTON_SAIL_TACK.get()
                : AWBlocks.CANVAS_SAIL_TACK.get();
        BlockState sailState = cloth.defaultBlockState()
                .setValue(SailClothBlock.FACING, facing)
                .setValue(SailClothBlock.FURLED, false)
                .setValue(SailClothBlock.RIGGED, true)
                .setValue(SailClothBlock.WEAR, 0);
        BlockState tackState = tack.defaultBlockState()
                .setValue(SailClothBlock.FACING, facing)
                .setValue(SailClothBlock.FURLED, false)
                .setValue(SailClothBlock.RIGGED, true)
                .setValue(SailClothBlock.WEAR, 0);
        BlockPos first = pending.axis == Direction.Axis.X
                ? new BlockPos(minAlong, minY, fixed)
                : new BlockPos(fixed, minY, minAlong);
        BlockPos second = pending.axis == Direction.Axis.X
                ? new BlockPos(maxAlong, maxY, fixed)
                : new BlockPos(fixed, maxY, maxAlong);
        // The tack goes in the bottom row at the midpoint column; in the 10..13 example that is
        // x=11 via truncating division.
        int tackAlong = (minAlong + maxAlong) / 2;
        BlockPos tackPos = pending.axis == Direction.Axis.X
                ? new BlockPos(tackAlong, minY, fixed)
                : new BlockPos(fixed, minY, tackAlong);

        // Flag 3 notifies neighbours and sends the change to clients. The tack position receives
        // the tack state and every other cell receives cloth.
        for (BlockPos pos : BlockPos.betweenClosed(first, second)) {
            level.setBlock(pos, pos.equals(tackPos) ? tackState : sailState, 3);
        }

        // The item is consumed and the selection cleared only after the yard's rig entity has been
        // configured. Creative players keep the item.
        if (level.getBlockEntity(pending.yard) instanceof SailRigBlockEntity controller) {
            controller.configure(pending.material, facing, first, second);
            if (!player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
            PENDING.remove(player.getUUID());
            player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.attached",
                    width, height, pending.material.name().toLowerCase(Locale.ROOT)), true);
        } else {
            AeronauticsWinds.LOGGER.error("Yard at {} had no SailRigBlockEntity after sail placement", pending.yard);
            // If the yard lacks its rig entity, every placed cloth and tack block is removed again
            // and the selection stays pending.
            for (BlockPos pos : BlockPos.betweenClosed(first, second)) {
                level.removeBlock(pos, false);
            }
        }
        return true;
    }

    /**
     * The sail faces the side of the plane the player stands on. For an X-axis yard, a player
     * whose Z is at or past the plane's block coordinate gets SOUTH and anyone else NORTH; for a
     * Z-axis yard the same test on X gives EAST or WEST.
     */
    private static Direction sailFacing(ServerPlayer player, Direction.Axis yardAxis, int plane) {
        if (yardAxis == Direction.Axis.X) {
            return player.getZ() >= plane ? Direction.SOUTH : Direction.NORTH;
        }
        return player.getX() >= plane ? Direction.EAST : Direction.WEST;
    }

    /**
     * Remembers the first click: the dimension, the yard position, the yard's horizontal axis and
     * the sail material that must match the second click.
     */
    private record PendingSelection(ResourceKey<Level> dimension, BlockPos yard,
                                    Direction.Axis axis, SailMaterial material) {
    }
}
