package com.allavel.aeronauticswinds.compat.simulated;

import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.object.rope.RopeHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBehavior;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Simulated twin of {@link SailRigBlockEntity} that can hold rope strands at its sheet
 * attachment point. The tautest attached strand sets the sail trim; with no strand
 * attached, rope control is cleared.
 */
public final class SimulatedSailRigBlockEntity extends SailRigBlockEntity
        implements RopeStrandHolderBlockEntity {

    private RopeStrandHolderBehavior ropeHolder;
    private int syncCooldown;
    private boolean syncPending;

    public SimulatedSailRigBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        this.ropeHolder = new RopeStrandHolderBehavior(this);
        behaviours.add(this.ropeHolder);
    }

    @Override public RopeStrandHolderBehavior getBehavior() { return this.ropeHolder; }
    @Override public Vec3 getAttachmentPoint(BlockPos pos, BlockState blockState) { return sheetAttachmentPoint(); }
    @Override public Vec3 getVisualAttachmentPoint(BlockPos pos, BlockState blockState) { return getAttachmentPoint(pos, blockState); }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level instanceof ServerLevel server)) return;
        if (this.ropeHolder == null || !active()) return;

        boolean dirty = false;
        List<ServerRopeStrand> candidates = listStrands();
        if (candidates.isEmpty()) {
            dirty = clearRopeControl();
        } else {
            // Trim the sail from the tautest attached strand; tension is the straight span
            // between the strand ends over its paid-out length, floored at 0.3.
            double tension = -1.0D;
            double braceX = 0.0D;
            double braceZ = 0.0D;
            double ratio = 0.0D;
            for (ServerRopeStrand s : candidates) {
                if (s == null) continue;
                ObjectList<Vector3d> points = s.getPoints();
                if (points.size() < 2) continue;
                Vec3 mine = this.ropeHolder.getAttachmentPoint();
                Vec3 minePos = Sable.HELPER.projectOutOfSubLevel(server, mine);
                Vector3d mine3d = new Vector3d(minePos.x, minePos.y, minePos.z);
                // Use the strand end nearer this rig's attachment point.
                int last = points.size() - 1;
                boolean mineIsHead = points.get(0).distanceSquared(mine3d) <= points.get(last).distanceSquared(mine3d);
                Vector3d dir = new Vector3d(points.get(mineIsHead ? 1 : last - 1)).sub(points.get(mineIsHead ? 0 : last));
                // Near-vertical first segment (horizontal length under 0.1) gives no usable
                // heading, so fall back to the vector from this rig to the far strand end.
                if (dir.x * dir.x + dir.z * dir.z < 0.01D) dir.set(points.get(mineIsHead ? last : 0)).sub(mine3d);
                SubLevel subLevel = Sable.HELPER.getContaining(server, this.worldPosition);
                pinStrandEnd(s, mineIsHead, mine, subLevel);
                // Turn the world-space pull into the sub-level's local frame so it compares with
                // facing(), which is local.
                if (subLevel != null) subLevel.logicalPose().transformNormalInverse(dir, dir);
                dir.y = 0.0D;
                if (dir.lengthSquared() <= 1.0E-5D) continue;
                dir.normalize();
                double gap = points.get(0).distance(points.get(last));
                // Paid-out length is the extension plus one unit per interior point, floored at
                // 0.05 to avoid dividing by zero. Example: extension 4, 5 points, gap 6 gives 6 /
                // 7, about 0.86.
                double full = Math.max(0.05D, s.getExtension() + Math.max(0, points.size() - 2) * 1.0D);
                double r = gap / full;
                // Floored at 0.3, so any strand that passes the checks yields tension above 0 and
                // can steer.
                double taut = Math.min(1.0D, Math.max(0.3D, r));
                // Ties keep the earlier strand, since only a strictly greater tension replaces it.
                if (taut > tension) { tension = taut; ratio = r; braceX = dir.x; braceZ = dir.z; }
            }
            if (tension > 0.0D) {
                double clewSide = sheetAttachmentU() - 0.5D;
                Vector3d base = new Vector3d(-facing().getStepZ(), 0.0D, facing().getStepX());
                Vector3d dir = new Vector3d(braceX, 0.0D, braceZ);
                // A clew within 0.04 of the centre has no side to sign by, so orient the pull
                // along the base tangent instead.
                if (Math.abs(clewSide) < 0.04D) {
                    if (dir.dot(base) < 0.0D) dir.negate();
                } else if (clewSide < 0.0D) dir.negate();
                Vector3d desired = new Vector3d(dir.z, 0.0D, -dir.x); // rotate line of pull by -90° Y → sail normal
                Vector3d current = new Vector3d(facing().getStepX(), 0.0D, facing().getStepZ());
                double dot = current.dot(desired);
                // Y component of current × desired; atan2 gives the signed angle in (-180, 180].
                // Example: current (1,0,0), desired (0,0,1) gives +90.
                double cross = current.x * desired.z - current.z * desired.x;
                dirty = setRopeTrimDegrees(Math.toDegrees(Math.atan2(cross, dot)), tension);
            }
        }
        // Notifies at most once per four dirty ticks: the cooldown counts down while changes keep
        // coming, and a clean tick sends any change held back and resets it to 0 so the next
        // change syncs at once.
        if (dirty && this.syncCooldown-- <= 0) { this.syncCooldown = 3; this.syncPending = false; notifyUpdate(); }
        else if (dirty) this.syncPending = true;
        else { if (this.syncPending) notifyUpdate(); this.syncPending = false; this.syncCooldown = 0; }
    }

    /** Pins the strand end nearer this rig to the attachment point. */
    private static void pinStrandEnd(ServerRopeStrand s, boolean mineIsHead, Vec3 mine, SubLevel subLevel) {
        s.setAttachment(mineIsHead ? RopeHandle.AttachmentPoint.START : RopeHandle.AttachmentPoint.END,
                new Vector3d(mine.x, mine.y, mine.z),
                subLevel instanceof ServerSubLevel serverSubLevel ? serverSubLevel : null);
    }

    /** Every strand attached to this rig: the single tracked strand plus the multi-strand map,
     *  read via reflection so a build missing either degrades gracefully. */
    private List<ServerRopeStrand> listStrands() {
        if (this.ropeHolder == null) return List.of();
        List<ServerRopeStrand> out = new ArrayList<>();
        // Each source sits in its own try so a failure reading one still returns the other.
        try { ServerRopeStrand single = this.ropeHolder.getAttachedStrand(); if (single != null) out.add(single); } catch (Throwable ignored) {}
        try {
            // Field is read by name; if it is absent or not a map of strands the catch leaves only
            // the single strand.
            Field f = this.ropeHolder.getClass().getDeclaredField("attachedStrands");
            f.setAccessible(true);
            @SuppressWarnings("unchecked") Map<?, ServerRopeStrand> map = (Map<?, ServerRopeStrand>) f.get(this.ropeHolder);
            // A strand held both singly and in the map is added twice; the tautest-strand pick is
            // unaffected.
            out.addAll(map.values());
        } catch (Throwable ignored) {}
        return out;
    }

}
