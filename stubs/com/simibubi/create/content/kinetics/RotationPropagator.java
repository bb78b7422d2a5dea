// Stand-in for Create's RotationPropagator: hands a source's speed along directly connected shafts and sums the network's stress.
package com.simibubi.create.content.kinetics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class RotationPropagator {
    private static final int MAX_NETWORK_SIZE = 1024;

    private RotationPropagator() {}

    /** Whether the two kinetic blocks face each other with shafts on the shared face. */
    public static boolean isConnected(KineticBlockEntity from, KineticBlockEntity to) {
        Level level = from.getLevel();
        BlockPos a = from.getBlockPos();
        BlockPos b = to.getBlockPos();
        BlockPos diff = b.subtract(a);
        Direction face = Direction.getNearest(diff.getX(), diff.getY(), diff.getZ());
        // Only blocks sharing a face with matching shafts connect here; Create also joins
        // cogwheels diagonally.
        if (!a.relative(face).equals(b)) return false;
        BlockState stateA = from.getBlockState();
        BlockState stateB = to.getBlockState();
        return stateA.getBlock() instanceof IRotate ra && stateB.getBlock() instanceof IRotate rb
                && ra.hasShaftTowards(level, a, stateA, face) && rb.hasShaftTowards(level, b, stateB, face.getOpposite());
    }

    /** The kinetic neighbours joined to the block by shafts. */
    public static List<KineticBlockEntity> connectedNeighbours(KineticBlockEntity be) {
        List<KineticBlockEntity> out = new ArrayList<>();
        Level level = be.getLevel();
        if (level == null) return out;
        for (Direction d : Direction.values()) {
            BlockEntity other = level.getBlockEntity(be.getBlockPos().relative(d));
            if (other instanceof KineticBlockEntity kbe && !kbe.isRemoved() && isConnected(be, kbe)) out.add(kbe);
        }
        return out;
    }

    /**
     * Walks the shafts from the source and gives every reached block the source's speed and
     * network (stopping at other sources), clears blocks that it no longer reaches, and tells all
     * members the network's capacity and stress in SU (per-RPM values times the speed).
     */
    public static void propagateFrom(GeneratingKineticBlockEntity source) {
        float speed = source.getTheoreticalSpeed();
        Long network = source.network;
        Set<BlockPos> seen = new HashSet<>();
        List<KineticBlockEntity> members = new ArrayList<>();
        ArrayDeque<KineticBlockEntity> queue = new ArrayDeque<>();
        queue.add(source);
        seen.add(source.getBlockPos());
        while (!queue.isEmpty() && members.size() < MAX_NETWORK_SIZE) {
            KineticBlockEntity current = queue.poll();
            members.add(current);
            for (KineticBlockEntity next : connectedNeighbours(current)) {
                if (!seen.add(next.getBlockPos())) continue;
                if (next.isSource()) continue;
                boolean fedByUs = next.source == null || seen.contains(next.source) || next.network == null
                        || next.network.equals(network) || next.network.equals(source.getBlockPos().asLong());
                if (!fedByUs) continue;
                next.setSource(speed == 0.0F ? null : current.getBlockPos());
                next.setNetwork(network);
                // Every member gets the source's speed unchanged, whereas Create scales and
                // reverses it by each link's ratio, as between gears.
                next.setSpeed(speed);
                next.setChanged();
                next.sendData();
                queue.add(next);
            }
        }
        float capacity = 0.0F;
        float stress = 0.0F;
        for (KineticBlockEntity member : members) {
            if (member.isSource()) capacity += member.calculateAddedStressCapacity() * Math.abs(speed);
            else stress += member.calculateStressApplied() * Math.abs(speed);
        }
        for (KineticBlockEntity member : members) {
            if (speed == 0.0F) member.updateFromNetwork(0.0F, 0.0F, 0);
            else member.updateFromNetwork(capacity, stress, members.size());
        }
    }

    /** A block placed next to a turning network asks that network's source to hand its speed on again. */
    public static void handleAdded(KineticBlockEntity added) {
        Level level = added.getLevel();
        if (level == null) return;
        for (KineticBlockEntity neighbour : connectedNeighbours(added)) {
            if (neighbour.network == null) continue;
            BlockEntity origin = level.getBlockEntity(BlockPos.of(neighbour.network));
            if (origin instanceof GeneratingKineticBlockEntity generator) {
                generator.updateGeneratedRotation();
                return;
            }
        }
    }
}
