package com.allavel.aeronauticswinds.compat.simulated;

import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.allavel.aeronauticswinds.blockentity.SailTackBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.object.rope.RopeHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBehavior;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand;

import it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Simulated twin of {@link SailTackBlockEntity}: a rope tie-down for the controlling rig.
 * The attached rope's length change since it was attached sets the rig's fold target, and
 * the rope's line of pull, weighted by its tension, trims the sail. Detaching the rope
 * releases rope control of the rig.
 */
public final class SimulatedSailTackBlockEntity extends SailTackBlockEntity implements RopeStrandHolderBlockEntity {

    private RopeStrandHolderBehavior ropeHolder;
    /** Strand the furl baseline was captured against, so a changed/re-attached rope
     *  re-anchors instead of keeping a stale baseline length. */
    private UUID trackedStrand;
    private double baselineLength;
    private double baselineFold;
    private boolean steering;
    /** Ticks until the next client sync while the trim keeps changing. */
    private int syncCooldown;

    public SimulatedSailTackBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        this.ropeHolder = new RopeStrandHolderBehavior(this);
        behaviours.add(this.ropeHolder);
    }

    @Override public RopeStrandHolderBehavior getBehavior() { return this.ropeHolder; }
    @Override public Vec3 getAttachmentPoint(BlockPos pos, BlockState blockState) { return ropeAttachmentPoint(pos, blockState); }
    @Override public Vec3 getVisualAttachmentPoint(BlockPos pos, BlockState blockState) { return getAttachmentPoint(pos, blockState); }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level instanceof ServerLevel) || this.ropeHolder == null) return;
        SailRigBlockEntity rig = controller();
        if (rig == null || !rig.active()) return;

        ServerRopeStrand strand = this.ropeHolder.getAttachedStrand();
        // Only a previously tracked strand triggers the release, so idle ticks with no rope never
        // clear control or send updates.
        if (!this.ropeHolder.isAttached() || strand == null) {
            // Rope detached: release rope control of the fold and the trim.
            if (this.trackedStrand != null) {
                rig.clearRopeFurlControl();
                rig.releaseSheetRopeTrim();
                this.trackedStrand = null;
                this.steering = false;
                rig.notifyUpdate();
            }
            return;
        }

        // Absolute furl: map the rope's travel since it was attached to a fold target.
        double length = strand.getExtension() + Math.max(0, strand.getPoints().size() - 2) * 1.0D;
        // A new or different strand re-anchors the baseline to the current length and fold, so
        // attaching never jumps the fold.
        if (!strand.getUUID().equals(this.trackedStrand)) {
            this.trackedStrand = strand.getUUID();
            this.baselineLength = length;
            this.baselineFold = rig.foldProgress();
        }
        // Rope units per fold step, at least 0.35. Example: rigHeight 8 gives 2, so hauling in 4
        // units from baseline fold 1 targets fold 3; the result is clamped to 0..4.
        double perFold = Math.max(0.35D, rig.rigHeight() / 4.0D);
        double target = Mth.clamp(
                this.baselineFold + (this.baselineLength - length) / perFold, 0.0D, 4.0D);
        rig.setRopeFoldTarget(target);

        ObjectList<Vector3d> points = strand.getPoints();
        // The fold target is still set with fewer than two points; only trim needs a segment.
        if (points.size() < 2) return;
        Vec3 mine = this.ropeHolder.getAttachmentPoint();
        Vec3 minePos = Sable.HELPER.projectOutOfSubLevel(serverLevel(), mine);
        Vector3d mine3d = new Vector3d(minePos.x, minePos.y, minePos.z);
        {
            // Pick the strand end nearer the tack attachment.
            int last = points.size() - 1;
            boolean mineIsHead = points.get(0).distanceSquared(mine3d) <= points.get(last).distanceSquared(mine3d);
            Vector3d dir = new Vector3d(points.get(mineIsHead ? 1 : last - 1)).sub(points.get(mineIsHead ? 0 : last));
            // Horizontal first-segment length under 0.1 cannot give a heading, so use the vector
            // from the tack to the far end.
            if (dir.x * dir.x + dir.z * dir.z < 0.01D) dir = new Vector3d(points.get(mineIsHead ? last : 0)).sub(mine3d);

            // Pin that strand end to the tack's attachment point.
            SubLevel subLevel = Sable.HELPER.getContaining(serverLevel(), this.worldPosition);
            strand.setAttachment(mineIsHead ? RopeHandle.AttachmentPoint.START : RopeHandle.AttachmentPoint.END,
                    new Vector3d(mine.x, mine.y, mine.z),
                    subLevel instanceof ServerSubLevel serverSubLevel ? serverSubLevel : null);

            // Rotates the world-space pull into the sub-level frame to match the rig's local
            // facing.
            if (subLevel != null) subLevel.logicalPose().transformNormalInverse(dir, dir);
            dir.y = 0.0D;
            if (dir.lengthSquared() > 1.0E-5D) {
                dir.normalize();
                // Sign the pull by the clew side; a near-centre clew keeps the direction that
                // points along the base tangent axis.
                double clewSide = rig.sheetAttachmentU() - 0.5D;
                Vector3d base = new Vector3d(-rig.facing().getStepZ(), 0.0D, rig.facing().getStepX());
                if (Math.abs(clewSide) < 0.04D) {
                    if (dir.dot(base) < 0.0D) dir.negate();
                } else if (clewSide < 0.0D) dir.negate();
                // Signed angle between the current and the desired sail normal.
                Vector3d desired = new Vector3d(dir.z, 0.0D, -dir.x); // rotate line of pull by -90° Y → sail normal
                Vector3d current = new Vector3d(rig.facing().getStepX(), 0.0D, rig.facing().getStepZ());
                double dot = current.dot(desired);
                double cross = current.x * desired.z - current.z * desired.x;
                double delta = Math.toDegrees(Math.atan2(cross, dot));
                // Tension: straight span between the strand ends over its paid-out length,
                // ramping from 0 at 55% to 1 at 95%.
                double gap = points.get(0).distance(points.get(last));
                double paidOut = Math.max(0.05D, strand.getExtension() + Math.max(0, points.size() - 2) * 1.0D);
                double t = gap / paidOut;
                // Example: a ratio of 0.75 gives strength 0.5; a slack rope under 0.55 still sets
                // steering but with zero strength.
                double strength = t < 0.55D ? 0.0D : t < 0.95D ? (t - 0.55D) / 0.4D : 1.0D;
                this.steering = true;
                boolean changed = rig.applySheetRopeTrim(delta, strength);
                // Syncs at most once per four changed ticks; unlike the rig, the cooldown is not
                // reset on unchanged ticks.
                if (changed && this.syncCooldown-- <= 0) { this.syncCooldown = 3; rig.notifyUpdate(); }
            }
        }
    }

    private ServerLevel serverLevel() { return (ServerLevel) this.level; }
}
