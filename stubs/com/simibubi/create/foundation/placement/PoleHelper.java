// Stand-in for Create's PoleHelper: extends a line of same-kind blocks along their axis to the first free block past its end.
package com.simibubi.create.foundation.placement;

import java.util.function.Function;
import java.util.function.Predicate;

import net.createmod.catnip.placement.IPlacementHelper;
import net.createmod.catnip.placement.PlacementOffset;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class PoleHelper<T extends Comparable<T>> implements IPlacementHelper {
    private static final int MAX_LENGTH = 64;

    protected final Predicate<BlockState> statePredicate;
    protected final Property<T> property;
    protected final Function<BlockState, Direction.Axis> axisFunction;

    public PoleHelper(Predicate<BlockState> statePredicate, Function<BlockState, Direction.Axis> axisFunction, Property<T> property) {
        this.statePredicate = statePredicate;
        this.axisFunction = axisFunction;
        this.property = property;
    }

    @Override
    public Predicate<BlockState> getStatePredicate() { return statePredicate; }

    /** Blocks of the line at and beyond pos in the direction: how many matching blocks follow pos. */
    public int attachedPoles(Level level, BlockPos pos, Direction direction) {
        BlockPos cursor = pos.relative(direction);
        int count = 0;
        while (count < MAX_LENGTH && matchesAxis(level.getBlockState(cursor), direction.getAxis())) {
            count++;
            cursor = cursor.relative(direction);
        }
        return count;
    }

    public boolean matchesAxis(BlockState state, Direction.Axis axis) {
        return statePredicate.test(state) && axisFunction.apply(state) == axis;
    }

    /**
     * Tries the line's end on the side of the clicked half first, then the other end; the new
     * block copies the clicked block's property value.
     */
    @Override
    public PlacementOffset getOffset(Player player, Level level, BlockState state, BlockPos pos, BlockHitResult ray) {
        Direction.Axis axis = axisFunction.apply(state);
        Vec3 fromCentre = ray.getLocation().subtract(Vec3.atCenterOf(pos));
        Direction positive = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
        Direction preferred = axis.choose(fromCentre.x, fromCentre.y, fromCentre.z) >= 0 ? positive : positive.getOpposite();
        T value = state.getValue(property);
        for (Direction direction : new Direction[] { preferred, preferred.getOpposite() }) {
            BlockPos target = pos.relative(direction, attachedPoles(level, pos, direction) + 1);
            if (level.getBlockState(target).canBeReplaced()) {
                return PlacementOffset.success(target, placed -> placed.setValue(property, value));
            }
        }
        return PlacementOffset.fail();
    }
}
