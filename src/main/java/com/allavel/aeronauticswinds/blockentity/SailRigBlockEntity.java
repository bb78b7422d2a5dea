/*
 * Keeps the state of one rectangular sail rig whose cloth panels fill a block box, stored as
 * offsets from this block entity's own position so the rig survives being moved. Each server tick
 * eases fold progress toward a target taken from a redstone signal above the top row, a manual
 * setting or rope furl control. Every third tick it samples wind to set fabric pressure and
 * billow, and every twentieth tick it places the tack, checks for lost cloth and applies seawater
 * rot. Trim comes from 22.5-degree manual steps or from sheet rope control, which eases back to
 * the manual angle after release. Visible changes are written into every own-material cloth block
 * in the box through updateSegments. The owning sublevel's SailTracker cache is invalidated when
 * fold or furl changes, the rig moves, or it is dismantled.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.block.SailClothBlock;
import com.allavel.aeronauticswinds.block.SailTackBlock;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.allavel.aeronauticswinds.sail.SailMaterial;
import com.allavel.aeronauticswinds.sail.SailTracker;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Logical identity for one physical sail rig. When the containing sublevel moves,
 * the hook only has to update coordinates and the tracker cache here.
 */
public class SailRigBlockEntity extends SmartBlockEntity {

    /**
     * Becomes false on dismantle, rot break, or when maintenance finds no cloth in fully loaded
     * chunks; tick, trim, fold, dye and contains all bail out while false.
     */
    private boolean active;
    private boolean rigged;
    private boolean furled;
    /**
     * Whole fold steps 0 (deployed) to 4 (furled), cycled by hand; used as the target only while
     * no redstone signal reaches the yard row.
     */
    private int manualFoldTarget;
    private int foldLevel;
    private int foldTarget;
    /**
     * Continuous fold between 0.0 and 4.0 that tick eases toward foldTargetProgress; foldLevel and
     * furled are derived from it.
     */
    private double foldProgress;
    private double foldTargetProgress;
    private boolean ropeFurlControlled;
    private double ropeFoldTarget;
    /**
     * Counts down between client syncs while the fold is moving, so the sail is not resent on
     * every tick.
     */
    private int foldSyncCooldown;
    private SailMaterial material = SailMaterial.COTTON;
    private Direction facing = Direction.NORTH;
    /**
     * Absolute bounding box cache; BlockPos.ZERO marks it as unset, and min() and max() then
     * rebuild it from the relative offsets.
     */
    private BlockPos min = BlockPos.ZERO;
    private BlockPos max = BlockPos.ZERO;
    /**
     * Box corners relative to worldPosition; these, not min and max, are the durable description
     * of the rig.
     */
    private int relMinX;
    private int relMinY;
    private int relMinZ;
    private int relMaxX;
    private int relMaxY;
    private int relMaxZ;
    private double integrity;
    private double maximumIntegrity;
    /**
     * Carries rot below one point between maintenance runs, so small per-run rot still adds up to
     * whole damage.
     */
    private double fractionalDamage;
    private int wear;
    private DyeColor color = DyeColor.WHITE;
    /**
     * 0 is flat, 1 to 3 is pressure on the front face, and 4 to 6 is the same magnitudes from the
     * back face.
     */
    private int billow;
    /**
     * Visual trim step 0 to 8, where 4 is 0 degrees and each step is 22.5 degrees.
     */
    private int trim = 4;
    private int manualTrim = 4;
    private boolean ropeControlled;
    private boolean ropeReturning;
    private double ropeTrimDegrees;
    /**
     * Fraction across the rig width where the sheet rope attaches, kept within 0.02 to 0.98.
     */
    private double sheetAttachmentU = 0.5;
    private double sheetRopeTension;
    private double fabricPressure;
    private long fabricPhase;
    private int fabricAnimationCooldown;
    private int maintenanceCooldown;

    public SailRigBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.SAIL_RIG.get(), pos, state);
        // Sets the lazy tick interval of the Create base class to 20 ticks.
        setLazyTickRate(20);
    }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    /**
     * Orders the two corners per axis, so first (5,10,3) and second (2,12,3) give min (2,10,3) and
     * max (5,12,3). Then it resets every rig value to a fresh, deployed, untrimmed, white, active
     * sail.
     */
    public void configure(SailMaterial sailMaterial, Direction sailFacing, BlockPos first, BlockPos second) {
        this.material = sailMaterial;
        this.facing = sailFacing;
        int nextMinX = Math.min(first.getX(), second.getX());
        int nextMinY = Math.min(first.getY(), second.getY());
        int nextMinZ = Math.min(first.getZ(), second.getZ());
        int nextMaxX = Math.max(first.getX(), second.getX());
        int nextMaxY = Math.max(first.getY(), second.getY());
        int nextMaxZ = Math.max(first.getZ(), second.getZ());
        this.min = new BlockPos(nextMinX, nextMinY, nextMinZ);
        this.max = new BlockPos(nextMaxX, nextMaxY, nextMaxZ);
        // The relative offsets are what survive a move; the absolute box can always be rebuilt
        // from them.
        relMinX = nextMinX - worldPosition.getX(); relMinY = nextMinY - worldPosition.getY(); relMinZ = nextMinZ - worldPosition.getZ();
        relMaxX = nextMaxX - worldPosition.getX(); relMaxY = nextMaxY - worldPosition.getY(); relMaxZ = nextMaxZ - worldPosition.getZ();
        // Full integrity depends on the material, read from the common config.
        this.maximumIntegrity = (sailMaterial == SailMaterial.COTTON ? WindsConfig.COMMON.cottonSailDurability : WindsConfig.COMMON.canvasSailDurability).get();
        this.integrity = this.maximumIntegrity;
        this.fractionalDamage = 0.0; this.wear = 0; this.billow = 0;
        this.trim = 4; this.manualTrim = 4; this.ropeControlled = false; this.ropeReturning = false; this.ropeTrimDegrees = 0.0;
        this.sheetAttachmentU = 0.5; this.sheetRopeTension = 0.0;
        this.fabricPressure = 0.0; this.fabricPhase = 0L; this.fabricAnimationCooldown = 0;
        this.rigged = true;
        this.furled = false; this.manualFoldTarget = 0; this.foldLevel = 0; this.foldTarget = 0;
        this.foldProgress = 0.0; this.foldTargetProgress = 0.0;
        this.ropeFurlControlled = false; this.ropeFoldTarget = 0.0; this.foldSyncCooldown = 0;
        this.color = DyeColor.WHITE;
        this.active = true;
        setChanged(); notifyUpdate();
    }

    @Override public void tick() {
        super.tick();
        if (level == null || level.isClientSide || !active) return;
        if (rigged) {
            int signal = rigSignal();
            // A signal of 1 to 15 maps to ceil(s*4/15) clamped to 1..4. So 1 gives 1, 8 gives
            // ceil(2.13)=3 and 15 gives 4, while 0 falls back to the manual target.
            foldTarget = signal <= 0 ? manualFoldTarget : Mth.clamp((int) Math.ceil(signal * 4.0 / 15.0), 1, 4);
            // An active rope furl overrides both redstone and manual targets with its fractional
            // fold.
            foldTargetProgress = ropeFurlControlled ? ropeFoldTarget : foldTarget;
        }
        double foldError = foldTargetProgress - foldProgress;
        if (Math.abs(foldError) > 0.001) {
            int previousVisualFold = foldLevel;
            boolean previousFurled = furled;
            // Moves 28% of the error per tick, capped at 0.12 and at least 0.012, but never past
            // the target. An error of 4 steps 0.12, 0.02 steps 0.012, and 0.01 steps exactly 0.01.
            double step = Mth.clamp(foldError * 0.28, -0.12, 0.12);
            if (Math.abs(step) < 0.012) step = Math.copySign(0.012, foldError);
            if (Math.abs(step) > Math.abs(foldError)) step = foldError;
            foldProgress = Mth.clamp(foldProgress + step, 0.0, 4.0);
            // The visible level rounds up from .75, so progress 0.74 shows fold 0 and 0.75 shows
            // fold 1.
            foldLevel = Mth.clamp((int) Math.floor(foldProgress + 0.25), 0, 4);
            furled = foldProgress >= 3.98;
            if (furled) { fabricPressure = 0.0; billow = 0; }
            // Blocks are rewritten and the tracker is dropped only when the visible fold or furled
            // flag changes, not on every fractional step.
            if (foldLevel != previousVisualFold || furled != previousFurled) {
                updateSegments(false);
                if (Sable.HELPER.getContaining(level, worldPosition.getX(), worldPosition.getZ()) instanceof ServerSubLevel sub) SailTracker.invalidate(sub);
            }
            setChanged();
            // While folding, a client update goes out every third tick, and on every tick once the
            // error is within 0.015 so the final position is sent.
            if (foldSyncCooldown-- <= 0 || Math.abs(foldError) <= 0.015) { foldSyncCooldown = 2; notifyUpdate(); }
        } else {
            // Within 0.001 the progress snaps onto the target and the next movement syncs at once.
            foldProgress = foldTargetProgress; foldSyncCooldown = 0;
        }
        // Fabric pressure and the ripple phase advance every third tick.
        if (fabricAnimationCooldown-- <= 0) {
            fabricAnimationCooldown = 2; fabricPhase++; updateFabricState();
        }
        if (ropeReturning) updateRopeReturn();
        // Maintenance runs once every 20 ticks.
        if (maintenanceCooldown-- <= 0) {
            maintenanceCooldown = 19;
            maintainRig();
        }
    }

    /**
     * Only a fully deployed sail (progress under 0.05, not furled) catches wind. Otherwise the
     * target pressure is 0 and the existing pressure decays toward it.
     */
    private void updateFabricState() {
        double targetPressure = 0.0;
        if (foldProgress < 0.05 && !furled) {
            BlockPos minimum = min(); BlockPos maximum = max();
            // The +1 centres on the inclusive block span, so x from 2 to 5 gives 4.0, the middle
            // of the space 2 to 6.
            double centerX = (minimum.getX() + maximum.getX() + 1) * 0.5;
            double centerY = (minimum.getY() + maximum.getY() + 1) * 0.5;
            double centerZ = (minimum.getZ() + maximum.getZ() + 1) * 0.5;
            Vector3d localWind = WindsSim.forLevel(level).sampleApparentLocalWind(level, centerX, centerY, centerZ);
            double speed = localWind.length();
            if (speed > 0.05) {
                // The sail normal starts from facing and is turned by the current trim angle about
                // the vertical axis.
                Vector3d localNormal = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
                rotateY(localNormal, Math.toRadians(trimDegrees()));
                double signedNormalWind = localWind.dot(localNormal);
                // For wind of speed 5 whose component along the normal is 2.5, alignment is 0.5
                // and intensity 0.25, so pressure is 0.125 times the material flexibility. Below
                // 0.08 alignment the target stays 0.
                double alignment = Math.abs(signedNormalWind) / speed;
                double intensity = Mth.clamp(Math.abs(signedNormalWind) / 10.0, 0.0, 1.0);
                // Pressure saturates once the wind component along the normal reaches 10.
                if (alignment >= 0.08) targetPressure = Math.copySign(alignment * intensity * material.flexibility(), signedNormalWind);
            }
        }
        // Pressure builds at 42% of the gap per update but relaxes at only 22%.
        double responseRate = targetPressure > fabricPressure ? 0.42 : 0.22;
        fabricPressure += (targetPressure - fabricPressure) * responseRate;
        // Magnitude is |pressure|*3 rounded, so 0.5 gives 2 and 0.1 gives 0.
        int nextBillow = Mth.clamp((int) Math.round(Math.abs(fabricPressure) * 3.0), 0, 3);
        // Billow bands 4..6 mark pressure from the back side of the sail.
        if (nextBillow != 0 && fabricPressure < 0.0) nextBillow += 3;
        boolean changed = nextBillow != billow;
        if (changed) { billow = nextBillow; setChanged(); }
        // A billowing sail is redrawn every call, so the per-panel ripple moves with the phase.
        if (changed || billow != 0) updateSegments(false);
    }

    /**
     * Panels in unloaded chunks are skipped and keep the rig from being deactivated. Only a box
     * that is fully loaded and has no own cloth shuts the rig down.
     */
    private void maintainRig() {
        ensureTack();
        int total = 0; int wet = 0; boolean loaded = true;
        BlockPos minimum = min(); BlockPos maximum = max(); BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minimum.getX(); x <= maximum.getX(); x++)
            for (int y = minimum.getY(); y <= maximum.getY(); y++)
                for (int z = minimum.getZ(); z <= maximum.getZ(); z++) {
                    cursor.set(x, y, z);
                    if (!level.hasChunkAt(cursor)) { loaded = false; continue; }
                    BlockState state = level.getBlockState(cursor);
                    if (!isOwnCloth(state)) continue;
                    total++;
                    if (touchesSeaWater(cursor)) wet++;
                }
        if (total == 0 && loaded) { active = false; setChanged(); return; }
        // There is no rot without a wet panel, or when the config multiplier is zero or below.
        if (wet <= 0 || WindsConfig.COMMON.seawaterRotMultiplier.get() <= 0.0) return;
        double immersion = (double) wet / Math.max(1, total);
        // Each run adds the material rot rate times the multiplier, scaled from 25% to 100% by the
        // wet fraction; one wet panel out of four gives 0.4375 of the full rate.
        fractionalDamage += material.rotRate() * WindsConfig.COMMON.seawaterRotMultiplier.get() * (0.25 + 0.75 * immersion);
        // Only the whole part becomes damage; the fraction stays for later runs.
        int damage = (int) fractionalDamage;
        if (damage <= 0) return;
        fractionalDamage -= damage;
        integrity = Math.max(0.0, integrity - damage);
        // Wear is the lost fraction times 4, floored and capped at 3. At 60 of 100 integrity that
        // is floor(1.6)=1, and 0 integrity gives 3.
        int newWear = Mth.clamp((int) Math.floor((1.0 - integrity / maximumIntegrity) * 4.0), 0, 3);
        if (newWear != wear) { wear = newWear; updateSegments(false); }
        if (integrity <= 0.0) breakRottenRig();
        setChanged();
    }

    /**
     * Counts only in ocean, deep ocean or beach biomes, and only with water in the panel itself or
     * in one of its six neighbours.
     */
    private boolean touchesSeaWater(BlockPos pos) {
        if (!(level.getBiome(pos).is(BiomeTags.IS_OCEAN)
                || level.getBiome(pos).is(BiomeTags.IS_DEEP_OCEAN)
                || level.getBiome(pos).is(BiomeTags.IS_BEACH))) return false;
        if (level.getFluidState(pos).is(FluidTags.WATER)) return true;
        for (Direction direction : Direction.values())
            if (level.getFluidState(pos.relative(direction)).is(FluidTags.WATER)) return true;
        return false;
    }

    /**
     * Removes every cloth panel of the rig and leaves it inactive.
     */
    private void breakRottenRig() {
        updateSegments(true); active = false;
        level.playSound(null, worldPosition, SoundEvents.WOOL_BREAK, SoundSource.BLOCKS, 1.0f, 0.7f);
        notifyUpdate();
    }

    /**
     * Touches only cloth of this rig's material inside the box. Flag 2 sends the new state to
     * clients without neighbour updates, and billow is worked out per panel for the ripple.
     */
    private void updateSegments(boolean removeAll) {
        BlockPos minimum = min(); BlockPos maximum = max(); BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minimum.getX(); x <= maximum.getX(); x++)
            for (int y = minimum.getY(); y <= maximum.getY(); y++)
                for (int z = minimum.getZ(); z <= maximum.getZ(); z++) {
                    cursor.set(x, y, z); BlockState state = level.getBlockState(cursor);
                    if (!isOwnCloth(state)) continue;
                    if (removeAll) level.removeBlock(cursor, false);
                    else level.setBlock(cursor, state.setValue(SailClothBlock.FURLED, furled)
                        .setValue(SailClothBlock.RIGGED, rigged)
                        .setValue(SailClothBlock.WEAR, wear)
                        .setValue(SailClothBlock.FOLD, foldLevel)
                        .setValue(SailClothBlock.BILLOW, visualBillow(cursor))
                        .setValue(SailClothBlock.TRIM, trim), 2);
                }
    }

    public void adjustTrim(int delta, Player player) {
        if (level == null || level.isClientSide || !active) return;
        // Wraps around the nine steps, so 8+1 gives 0 and 0-1 gives 8.
        manualTrim = Math.floorMod(manualTrim + delta, 9);
        trim = manualTrim;
        // A manual trim drops any rope control or rope return at once.
        ropeControlled = false; ropeReturning = false; ropeTrimDegrees = manualTrimDegrees();
        updateSegments(false); setChanged(); notifyUpdate();
        player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.trim", trim, trimDegrees()), true);
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.45F, delta < 0 ? 0.75F : 0.9F);
    }

    public void cycleManualFold(Player player) {
        if (level == null || level.isClientSide || !active) return;
        ropeFurlControlled = false;
        // Cycles 0, 1, 2, 3, 4, then back to 0; the sound pitch rises with each step.
        manualFoldTarget = (manualFoldTarget + 1) % 5;
        foldTarget = manualFoldTarget;
        foldTargetProgress = manualFoldTarget;
        setChanged(); notifyUpdate();
        String state = manualFoldTarget == 0 ? "deployed" : manualFoldTarget >= 4 ? "furled" : "reefed";
        player.displayClientMessage(Component.translatable("message.aeronauticswinds.sail.fold_state",
            Component.translatable("message.aeronauticswinds.sail.state." + state), manualFoldTarget, 4), true);
        level.playSound(null, worldPosition, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 0.55f, 0.82f + manualFoldTarget * 0.045f);
    }

    public int trim() { return trim; }
    /**
     * While a rope holds or is returning the trim, the smooth rope angle wins over the manual step
     * angle.
     */
    public double trimDegrees() { return ropeControlled || ropeReturning ? ropeTrimDegrees : manualTrimDegrees(); }
    public boolean ropeControlled() { return ropeControlled; }
    public double sheetRopeTension() { return sheetRopeTension; }
    public double sheetAttachmentU() { return sheetAttachmentU; }

    /**
     * Turns the hit point into a fraction across the rig width, measured from the minimum corner.
     * The fraction is mirrored for west- or south-facing sails, so min z 10, width 4 and hit z 11
     * give 0.25, or 0.75 facing west.
     */
    public void selectSheetAttachment(BlockPos clickedPanel, Vec3 hitLocation) {
        if (!active) return;
        BlockPos minimum = min();
        double across;
        boolean reversed;
        if (facing.getAxis() == Direction.Axis.X) {
            across = (hitLocation.z - minimum.getZ()) / Math.max(1.0, rigWidth());
            reversed = facing.getStepX() < 0;
        } else {
            across = (hitLocation.x - minimum.getX()) / Math.max(1.0, rigWidth());
            reversed = -facing.getStepZ() < 0;
        }
        sheetAttachmentU = Mth.clamp(reversed ? 1.0 - across : across, 0.02, 0.98);
        setChanged();
        if (level != null && !level.isClientSide) notifyUpdate();
    }

    /**
     * Places the rope end on the sail face using the same rotation as rotateY. It is offset along
     * the trimmed tangent by the attachment fraction and pushed 0.006 off the face along the
     * normal.
     */
    public Vec3 sheetAttachmentPoint() {
        BlockPos minimum = min();
        BlockPos maximum = max();
        double baseX = facing.getAxis() == Direction.Axis.Z ? minimum.getX() + rigWidth() * 0.5 : minimum.getX() + 0.5;
        double baseZ = facing.getAxis() == Direction.Axis.X ? minimum.getZ() + rigWidth() * 0.5 : minimum.getZ() + 0.5;
        double angle = Math.toRadians(trimDegrees());
        double cosine = Math.cos(angle);
        double sine = Math.sin(angle);
        double normalBaseX = facing.getStepX();
        double normalBaseZ = facing.getStepZ();
        double normalX = normalBaseX * cosine - normalBaseZ * sine;
        double normalZ = normalBaseX * sine + normalBaseZ * cosine;
        double tangentX = -normalZ;
        double tangentZ = normalX;
        // The 0.945 factor keeps the full range of attachment fractions just inside the sail
        // edges.
        double lateral = (sheetAttachmentU - 0.5) * rigWidth() * 0.945;
        double unfolded = Mth.clamp(1.0 - foldProgress * 0.23, 0.08, 1.0);
        // The height drops from the yard as the sail unfolds. For height 4 at progress 0 this is
        // maxY+1.515625-4, and when fully folded the unfolded share bottoms out at 0.08, giving
        // maxY+1.515625-0.32.
        double y = maximum.getY() + 1.515625 - rigHeight() * unfolded;
        return new Vec3(baseX + tangentX * lateral + normalX * 0.006, y, baseZ + tangentZ * lateral + normalZ * 0.006);
    }

    /** Applies rope-driven trim at full sheet-rope tension. */
    protected boolean setRopeTrimDegrees(double targetRelativeDegrees) {
        return setRopeTrimDegrees(targetRelativeDegrees, 1.0);
    }

    protected boolean setRopeTrimDegrees(double targetRelativeDegrees, double nextTension) {
        double tension = Mth.clamp(nextTension, 0.0, 1.0);
        // Even a slack rope keeps 35% authority over the angle.
        double authority = Math.min(1.0, Math.max(0.35, tension));
        double desired = Mth.clamp(Mth.wrapDegrees(targetRelativeDegrees), -85.0, 85.0);
        // Blends from the manual angle toward the requested one. With manual 0, request 60 and
        // tension 0.2, the target is 21 degrees.
        double controlledTarget = Mth.lerp(authority, manualTrimDegrees(), desired);
        double oldTarget = trimDegrees();
        double oldTension = sheetRopeTension;
        // Reported tension moves 35% of the way to the new value per call.
        sheetRopeTension += (tension - sheetRopeTension) * 0.35;
        if (!ropeControlled) {
            // Taking control mid-return continues from the returning angle instead of jumping to
            // the manual angle.
            ropeTrimDegrees = ropeReturning ? ropeTrimDegrees : manualTrimDegrees();
            ropeControlled = true; ropeReturning = false;
        }
        double error = Mth.wrapDegrees(controlledTarget - ropeTrimDegrees);
        // Eases a quarter of the wrapped error per call, then snaps when within 0.05 degrees.
        if (Math.abs(error) > 0.05) ropeTrimDegrees += error * 0.25; else ropeTrimDegrees = controlledTarget;
        // Maps the angle back to the nearest step, so 21 degrees gives round(0.93)+4 = 5.
        int visualTrim = Mth.clamp((int) Math.round(ropeTrimDegrees / 22.5) + 4, 0, 8);
        if (visualTrim != trim) {
            trim = visualTrim;
            updateSegments(false);
        }
        // Returns false, without marking the entity changed, when neither the angle nor the
        // tension moved noticeably since the previous call.
        if (Math.abs(Mth.wrapDegrees(ropeTrimDegrees - oldTarget)) <= 0.05 && Math.abs(sheetRopeTension - oldTension) <= 0.015) return false;
        setChanged(); return true;
    }

    protected boolean clearRopeControl() {
        if (!ropeControlled) return false;
        ropeControlled = false;
        sheetRopeTension = 0.0;
        // An angle still away from manual starts a tick-driven return instead of a visible jump.
        ropeReturning = Math.abs(Mth.wrapDegrees(ropeTrimDegrees - manualTrimDegrees())) > 0.05;
        if (!ropeReturning) {
            ropeTrimDegrees = manualTrimDegrees();
            trim = manualTrim;
            updateSegments(false);
        }
        setChanged();
        return true;
    }

    public boolean applySheetRopeTrim(double targetRelativeDegrees, double nextTension) { return setRopeTrimDegrees(targetRelativeDegrees, nextTension); }
    public boolean releaseSheetRopeTrim() { return clearRopeControl(); }

    /**
     * Moves 18% of the error per tick, rising to 28% once the error reaches 12 degrees; an error
     * of 24 moves 6.72 degrees. Within 0.10 degrees it snaps to the manual step and ends the
     * return.
     */
    private void updateRopeReturn() {
        double error = Mth.wrapDegrees(manualTrimDegrees() - ropeTrimDegrees);
        double speed = 0.18 + 0.10 * Math.min(1.0, Math.abs(error) / 12.0);
        ropeTrimDegrees += error * speed;
        int visualTrim = Mth.clamp((int) Math.round(ropeTrimDegrees / 22.5) + 4, 0, 8);
        boolean update = visualTrim != trim; trim = visualTrim;
        if (Math.abs(error) < 0.10) { ropeTrimDegrees = manualTrimDegrees(); trim = manualTrim; ropeReturning = false; update = true; }
        if (update) updateSegments(false);
        setChanged();
        // During the return the client is updated once per three-tick fabric cycle, and once more
        // when the return ends.
        if (fabricAnimationCooldown == 1 || !ropeReturning) notifyUpdate();
    }

    /**
     * Steps 0 to 8 map to -90 to +90 degrees; step 6 is 45.
     */
    private double manualTrimDegrees() { return (manualTrim - 4) * 22.5; }
    private static double smoothStep(double value) { return value * value * (3.0 - 2.0 * value); }

    public Direction facing() { return facing; }
    public BlockPos min() {
        // Rebuilds the absolute corner lazily when it was never set or was cleared to ZERO.
        if (active && (min == null || min.equals(BlockPos.ZERO))) min = worldPosition.offset(relMinX, relMinY, relMinZ);
        return min;
    }
    public BlockPos max() {
        if (active && (max == null || max.equals(BlockPos.ZERO))) max = worldPosition.offset(relMaxX, relMaxY, relMaxZ);
        return max;
    }

    /**
     * Rebuilds the absolute box from the new controller position and the stored offsets, then
     * drops the tracker cache of the sublevel it now lies in.
     */
    public void onSubLevelMoved(ServerLevel originLevel, ServerLevel resultingLevel, BlockPos oldPos, BlockPos newPos) {
        min = newPos.offset(relMinX, relMinY, relMinZ);
        max = newPos.offset(relMaxX, relMaxY, relMaxZ);
        setChanged(); notifyUpdate();
        if (Sable.HELPER.getContaining(resultingLevel, newPos.getX(), newPos.getZ()) instanceof ServerSubLevel sub) SailTracker.invalidate(sub);
    }

    public SailMaterial material() { return material; }
    public boolean active() { return active; }
    public boolean rigged() { return rigged; }
    public int wear() { return wear; }
    public DyeColor color() { return color; }
    public int foldLevel() { return foldLevel; }
    public double foldProgress() { return foldProgress; }
    /**
     * Both sizes count blocks inclusively and are at least 1. Width runs along Z for X-facing
     * sails and along X otherwise.
     */
    public int rigHeight() { BlockPos minimum = min(); BlockPos maximum = max(); return Math.max(1, maximum.getY() - minimum.getY() + 1); }
    public int rigWidth() { BlockPos minimum = min(); BlockPos maximum = max(); return facing.getAxis() == Direction.Axis.X ? Math.max(1, maximum.getZ() - minimum.getZ() + 1) : Math.max(1, maximum.getX() - minimum.getX() + 1); }
    public boolean furled() { return furled; }
    public double fabricPressure() { return fabricPressure; }

    /** Configures the rig and applies preview fold, trim and color. */
    public void configurePreview(SailMaterial sailMaterial, Direction sailFacing,
        BlockPos first, BlockPos second, int foldLevel, int trim,
        DyeColor color) {
        // After the full reset, fold and trim are set straight to their resting values with no
        // easing, so the preview shows the final pose at once.
        configure(sailMaterial, sailFacing, first, second);
        rigged = true;
        this.manualFoldTarget = Mth.clamp(foldLevel, 0, 4);
        this.foldLevel = this.manualFoldTarget;
        foldTarget = this.manualFoldTarget;
        foldProgress = this.manualFoldTarget;
        foldTargetProgress = this.manualFoldTarget;
        ropeFurlControlled = false;
        ropeFoldTarget = this.manualFoldTarget;
        furled = this.foldLevel >= 4;
        this.trim = Mth.clamp(trim, 0, 8);
        manualTrim = this.trim;
        ropeControlled = false;
        ropeReturning = false;
        ropeTrimDegrees = (this.trim - 4) * 22.5;
        this.color = color == null ? DyeColor.WHITE : color;
        if (furled) { billow = 0; fabricPressure = 0.0; }
        setChanged();
    }

    /** Updates preview fold, trim and color without reconfiguring the rig. */
    public void setPreviewState(int foldLevel, int trim, DyeColor color) {
        // Like configurePreview but keeps bounds, material and wear. It also leaves billow and
        // pressure as they are even when furled.
        rigged = true;
        manualFoldTarget = Mth.clamp(foldLevel, 0, 4);
        this.foldLevel = manualFoldTarget;
        foldTarget = manualFoldTarget;
        foldProgress = manualFoldTarget;
        foldTargetProgress = manualFoldTarget;
        ropeFurlControlled = false;
        ropeFoldTarget = manualFoldTarget;
        furled = this.foldLevel >= 4;
        this.trim = Mth.clamp(trim, 0, 8);
        manualTrim = this.trim;
        ropeControlled = false;
        ropeReturning = false;
        ropeTrimDegrees = (this.trim - 4) * 22.5;
        this.color = color == null ? DyeColor.WHITE : color;
        setChanged();
    }

    /**
     * Rotates about the vertical axis and renormalises, skipping near-zero angles.
     */
    private static void rotateY(Vector3d vector, double radians) {
        if (Math.abs(radians) < 1e-8) return;
        double cosine = Math.cos(radians); double sine = Math.sin(radians);
        double x = vector.x * cosine - vector.z * sine;
        double z = vector.x * sine + vector.z * cosine;
        vector.set(x, vector.y, z).normalize();
    }

    /**
     * Adds a travelling sine of amplitude 0.62 per panel, so a band magnitude of 2 shows as 1 to 3
     * and a magnitude of 1 can drop to 0. The back-side offset of 3 is put back afterwards.
     */
    private int visualBillow(BlockPos pos) {
        if (billow == 0 || furled || foldProgress > 0.05) return 0;
        int magnitude = billow > 3 ? billow - 3 : billow;
        double phase = pos.getX() * 0.73 + pos.getY() * 0.41 + pos.getZ() * 0.59;
        double noise = Math.sin(phase + fabricPhase * 0.38) * 0.62;
        int animated = Mth.clamp((int) Math.round(magnitude + noise), 0, 3);
        if (animated == 0) return 0;
        return billow > 3 ? animated + 3 : animated;
    }

    /**
     * Takes the strongest redstone signal reaching any block in the row just above the box top.
     * That row spans the width and sits at the minimum coordinate on the thickness axis.
     */
    private int rigSignal() {
        if (level == null) return 0;
        int signal = 0;
        BlockPos minimum = min(); BlockPos maximum = max();
        int yardY = maximum.getY() + 1;
        if (facing.getAxis() == Direction.Axis.Z)
            for (int x = minimum.getX(); x <= maximum.getX(); x++)
                signal = Math.max(signal, level.getBestNeighborSignal(new BlockPos(x, yardY, minimum.getZ())));
        else
            for (int z = minimum.getZ(); z <= maximum.getZ(); z++)
                signal = Math.max(signal, level.getBestNeighborSignal(new BlockPos(minimum.getX(), yardY, z)));
        return signal;
    }

    public boolean dye(DyeColor newColor, Player player,
        InteractionHand hand) {
        // Dyeing to the current colour does nothing and uses no item.
        if (level == null || level.isClientSide || !active || newColor == color) return false;
        color = newColor;
        // One dye is consumed unless the player is in creative mode.
        if (!player.getAbilities().instabuild) player.getItemInHand(hand).shrink(1);
        level.playSound(null, worldPosition, SoundEvents.DYE_USE, SoundSource.BLOCKS, 0.8f, 1.0f);
        player.displayClientMessage(Component.translatable(
            "message.aeronauticswinds.sail.dyed", newColor.getName()), true);
        setChanged(); notifyUpdate(); return true;
    }

    /**
     * Inclusive box test that always fails for an inactive rig.
     */
    public boolean contains(BlockPos pos) {
        BlockPos minimum = min();
        BlockPos maximum = max();
        return active && pos.getX() >= minimum.getX() && pos.getX() <= maximum.getX()
            && pos.getY() >= minimum.getY() && pos.getY() <= maximum.getY()
            && pos.getZ() >= minimum.getZ() && pos.getZ() <= maximum.getZ();
    }

    /**
     * Bottom row, middle of the width by integer division (x 2 to 5 gives 3), at the minimum
     * coordinate on the thickness axis.
     */
    public BlockPos tackPos() {
        BlockPos minimum = min(); BlockPos maximum = max();
        int x = facing.getAxis() == Direction.Axis.Z ? (minimum.getX() + maximum.getX()) / 2 : minimum.getX();
        int z = facing.getAxis() == Direction.Axis.X ? (minimum.getZ() + maximum.getZ()) / 2 : minimum.getZ();
        return new BlockPos(x, minimum.getY(), z);
    }

    /** One smashed cloth panel removes the entire logical rig. */
    public void dismantleFrom(BlockPos brokenPos, Player player) {
        if (level == null || level.isClientSide || !active) return;
        // Deactivating first keeps the tick and the other interactions from acting on a rig that
        // is being torn down.
        active = false; rigged = false;
        BlockPos minimum = min(); BlockPos maximum = max();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minimum.getX(); x <= maximum.getX(); x++)
            for (int y = minimum.getY(); y <= maximum.getY(); y++)
                for (int z = minimum.getZ(); z <= maximum.getZ(); z++) {
                    cursor.set(x, y, z);
                    // Every other panel of the same material is removed; the broken position
                    // itself is left out of this loop.
                    if (!cursor.equals(brokenPos) && isOwnCloth(level.getBlockState(cursor)))
                        level.removeBlock(cursor, false);
                }
        // Drops a single sail item whatever the rig size, unless the player is in creative mode.
        if (!player.getAbilities().instabuild)
            Block.popResource(level, brokenPos, new ItemStack(material == SailMaterial.COTTON
                ? AWBlocks.COTTON_SAIL.get() : AWBlocks.CANVAS_SAIL.get()));
        level.playSound(null, brokenPos, SoundEvents.WOOL_BREAK, SoundSource.BLOCKS, 0.9f, 0.92f);
        setChanged(); notifyUpdate();
        if (Sable.HELPER.getContaining(level, brokenPos.getX(), brokenPos.getZ()) instanceof ServerSubLevel sub)
            SailTracker.invalidate(sub);
    }

    private Block tackBlock() {
        return material == SailMaterial.COTTON ? AWBlocks.COTTON_SAIL_TACK.get() : AWBlocks.CANVAS_SAIL_TACK.get();
    }

    private boolean isOwnCloth(BlockState state) {
        return state.getBlock() instanceof SailClothBlock cloth && cloth.material() == material;
    }

    /**
     * Replaces plain own cloth at the tack position with the matching tack block, copying every
     * cloth property. Flag 3 also updates neighbours. Anything else found there is left alone.
     */
    private void ensureTack() {
        if (level == null || !active) return;
        BlockPos position = tackPos(); BlockState state = level.getBlockState(position);
        if (!isOwnCloth(state) || state.getBlock() instanceof SailTackBlock) return;
        level.setBlock(position, tackBlock().defaultBlockState()
            .setValue(SailClothBlock.FACING, state.getValue(SailClothBlock.FACING))
            .setValue(SailClothBlock.FURLED, state.getValue(SailClothBlock.FURLED))
            .setValue(SailClothBlock.RIGGED, state.getValue(SailClothBlock.RIGGED))
            .setValue(SailClothBlock.WEAR, state.getValue(SailClothBlock.WEAR))
            .setValue(SailClothBlock.FOLD, state.getValue(SailClothBlock.FOLD))
            .setValue(SailClothBlock.BILLOW, state.getValue(SailClothBlock.BILLOW))
            .setValue(SailClothBlock.TRIM, state.getValue(SailClothBlock.TRIM)), 3);
    }

    public void setRopeFoldTarget(double targetFold) {
        double clampedTarget = Mth.clamp(targetFold, 0.0, 4.0);
        // Repeating a target within 0.001 while already rope-furled does nothing.
        if (ropeFurlControlled && Math.abs(ropeFoldTarget - clampedTarget) < 0.001) return;
        ropeFurlControlled = true;
        ropeFoldTarget = clampedTarget;
        foldTargetProgress = clampedTarget;
        setChanged();
    }

    public void clearRopeFurlControl() {
        if (!ropeFurlControlled) return;
        ropeFurlControlled = false;
        // The rope's fractional fold is rounded to the nearest whole step as the new manual
        // target, so 2.6 stays at 3.
        manualFoldTarget = Mth.clamp((int) Math.round(foldProgress), 0, 4);
        foldTarget = manualFoldTarget;
        foldTargetProgress = manualFoldTarget;
        setChanged();
        notifyUpdate();
    }

    /**
     * Breadth-first walk over face-connected cloth of the start block's material. At each panel it
     * checks the block entity directly above for a rig whose box contains start. It gives up,
     * returning null, when the start is not cloth or the walk is exhausted or exceeds the
     * configured area.
     */
    public static SailRigBlockEntity findController(Level level, BlockPos start) {
        BlockState startState = level.getBlockState(start);
        if (!(startState.getBlock() instanceof SailClothBlock startCloth)) return null;
        SailMaterial sailMaterial = startCloth.material();
        int limit = WindsConfig.COMMON.maxSailRigArea.get();
        ArrayDeque<BlockPos> pending = new ArrayDeque<>(); Set<BlockPos> visited = new HashSet<>();
        pending.add(start.immutable());
        while (!pending.isEmpty() && visited.size() <= limit) {
            BlockPos current = pending.removeFirst();
            if (!visited.add(current)) continue;
            BlockState currentState = level.getBlockState(current);
            if (!(currentState.getBlock() instanceof SailClothBlock cloth) || cloth.material() != sailMaterial) continue;
            if (level.getBlockEntity(current.above()) instanceof SailRigBlockEntity rig && rig.contains(start)) return rig;
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = current.relative(direction); BlockState neighborState = level.getBlockState(neighbor);
                if (!visited.contains(neighbor) && neighborState.getBlock() instanceof SailClothBlock neighborCloth && neighborCloth.material() == sailMaterial)
                    pending.add(neighbor);
            }
        }
        return null;
    }

    @Override protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putBoolean("Active", active); tag.putBoolean("Rigged", rigged); tag.putBoolean("Furled", furled);
        // Also written as a boolean so tags without ManualFoldTarget can still be read.
        tag.putBoolean("ManualFurled", manualFoldTarget >= 4);
        tag.putInt("ManualFoldTarget", manualFoldTarget); tag.putInt("FoldLevel", foldLevel);
        tag.putInt("FoldTarget", foldTarget); tag.putDouble("FoldProgress", foldProgress);
        tag.putString("Material", material.name()); tag.putString("Facing", facing.getName());
        // Goes through min() and max() so an unset box is rebuilt before saving.
        tag.putLong("Min", min().asLong()); tag.putLong("Max", max().asLong());
        tag.putInt("RelMinX", relMinX); tag.putInt("RelMinY", relMinY); tag.putInt("RelMinZ", relMinZ);
        tag.putInt("RelMaxX", relMaxX); tag.putInt("RelMaxY", relMaxY); tag.putInt("RelMaxZ", relMaxZ);
        tag.putDouble("Integrity", integrity); tag.putDouble("MaximumIntegrity", maximumIntegrity);
        tag.putDouble("FractionalDamage", fractionalDamage); tag.putInt("Wear", wear);
        tag.putString("Color", color.getName());
        tag.putInt("Billow", billow); tag.putInt("Trim", trim);
        tag.putInt("ManualTrim", manualTrim); tag.putBoolean("RopeControlled", ropeControlled);
        tag.putBoolean("RopeReturning", ropeReturning); tag.putDouble("RopeTrimDegrees", ropeTrimDegrees);
        tag.putDouble("SheetAttachmentU", sheetAttachmentU); tag.putDouble("SheetRopeTension", sheetRopeTension);
        tag.putDouble("FabricPressure", fabricPressure);
    }

    @Override protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        active = tag.getBoolean("Active"); rigged = tag.getBoolean("Rigged"); furled = tag.getBoolean("Furled");
        manualFoldTarget = Mth.clamp(tag.contains("ManualFoldTarget") ? tag.getInt("ManualFoldTarget")
            : tag.getBoolean("ManualFurled") ? 4 : 0, 0, 4);
        foldLevel = Mth.clamp(tag.getInt("FoldLevel"), 0, 4);
        foldTarget = Mth.clamp(tag.contains("FoldTarget") ? tag.getInt("FoldTarget") : (furled ? 4 : 0), 0, 4);
        foldProgress = Mth.clamp(tag.contains("FoldProgress") ? tag.getDouble("FoldProgress") : foldLevel, 0.0, 4.0);
        // In-flight target progress and rope furl control are not saved; both restart from the
        // whole fold target.
        foldTargetProgress = foldTarget;
        ropeFurlControlled = false;
        ropeFoldTarget = foldProgress;
        // An unknown material name falls back to cotton.
        try { material = SailMaterial.valueOf(tag.getString("Material")); } catch (IllegalArgumentException ignored) { material = SailMaterial.COTTON; }
        Direction stored = Direction.byName(tag.getString("Facing")); facing = stored == null ? Direction.NORTH : stored;
        if (tag.contains("RelMinX")) {
            relMinX = tag.getInt("RelMinX"); relMinY = tag.getInt("RelMinY"); relMinZ = tag.getInt("RelMinZ");
            relMaxX = tag.getInt("RelMaxX"); relMaxY = tag.getInt("RelMaxY"); relMaxZ = tag.getInt("RelMaxZ");
            // Absolute bounds are rebuilt from the current position, so a controller that has
            // moved still gets a correct box.
            min = worldPosition.offset(relMinX, relMinY, relMinZ);
            max = worldPosition.offset(relMaxX, relMaxY, relMaxZ);
        } else if (tag.contains("Min") && tag.contains("Max")) {
            // Tags without relative bounds only carry absolute positions.
            BlockPos oldMin = BlockPos.of(tag.getLong("Min"));
            BlockPos oldMax = BlockPos.of(tag.getLong("Max"));
            // Uses the block entity's own saved x, y and z keys to turn the absolute corners into
            // offsets, or the current position when they are absent.
            int oldControllerX = tag.contains("x") ? tag.getInt("x") : worldPosition.getX();
            int oldControllerY = tag.contains("y") ? tag.getInt("y") : worldPosition.getY();
            int oldControllerZ = tag.contains("z") ? tag.getInt("z") : worldPosition.getZ();
            relMinX = oldMin.getX() - oldControllerX; relMinY = oldMin.getY() - oldControllerY; relMinZ = oldMin.getZ() - oldControllerZ;
            relMaxX = oldMax.getX() - oldControllerX; relMaxY = oldMax.getY() - oldControllerY; relMaxZ = oldMax.getZ() - oldControllerZ;
            min = worldPosition.offset(relMinX, relMinY, relMinZ);
            max = worldPosition.offset(relMaxX, relMaxY, relMaxZ);
        } else { min = BlockPos.ZERO; max = BlockPos.ZERO; relMinX = relMinY = relMinZ = relMaxX = relMaxY = relMaxZ = 0; }
        // The maximum is kept at least 1 because wear divides by it.
        integrity = tag.getDouble("Integrity"); maximumIntegrity = Math.max(1.0, tag.getDouble("MaximumIntegrity"));
        fractionalDamage = tag.getDouble("FractionalDamage"); wear = Mth.clamp(tag.getInt("Wear"), 0, 3);
        color = dyeColorByName(tag.getString("Color"));
        billow = Mth.clamp(tag.getInt("Billow"), 0, 6);
        trim = Mth.clamp(tag.contains("Trim") ? tag.getInt("Trim") : 4, 0, 8);
        manualTrim = Mth.clamp(tag.contains("ManualTrim") ? tag.getInt("ManualTrim") : trim, 0, 8);
        // Rope control and tension come through only in client packets. A save loaded from disk
        // drops them and resets trim to the manual step below.
        ropeControlled = clientPacket && tag.getBoolean("RopeControlled");
        ropeReturning = clientPacket && tag.getBoolean("RopeReturning");
        ropeTrimDegrees = Mth.clamp(tag.contains("RopeTrimDegrees") ? tag.getDouble("RopeTrimDegrees") : manualTrimDegrees(), -85.0, 85.0);
        sheetAttachmentU = Mth.clamp(tag.contains("SheetAttachmentU") ? tag.getDouble("SheetAttachmentU") : 0.5, 0.02, 0.98);
        sheetRopeTension = clientPacket ? Mth.clamp(tag.getDouble("SheetRopeTension"), 0.0, 1.0) : 0.0;
        if (!clientPacket) {
            trim = manualTrim;
            ropeTrimDegrees = manualTrimDegrees();
        }
        // Pressure is clamped to -1 to 1.
        fabricPressure = Mth.clamp(tag.getDouble("FabricPressure"), -1.0, 1.0);
    }

    /**
     * An unknown colour name falls back to white.
     */
    private static DyeColor dyeColorByName(String name) {
        for (DyeColor dyeColor : DyeColor.values())
            if (dyeColor.getName().equals(name)) return dyeColor;
        return DyeColor.WHITE;
    }
}
