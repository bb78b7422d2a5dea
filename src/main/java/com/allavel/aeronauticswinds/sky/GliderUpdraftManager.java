/*
 * Finds a source of rising air below a gliding entity and shows it as particles. evaluateUpdraft
 * scans the blocks under the entity for lit campfires, fire, lava and magma. The first one found
 * with an unblocked column becomes an UpdraftResult whose lift shrinks with height. If none
 * qualifies, hot weather can still give a weak lift. spawnUpdraftParticles takes such a result
 * and, on the client only, spins cloud particles around a player; the two methods share no state
 * and read their tuning from WindsConfig on each call.
 */
package com.allavel.aeronauticswinds.sky;

import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.wind.WindSample;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class GliderUpdraftManager {

    /**
     * Outcome of one scan: sourceY is the integer Y of the block that produced the lift, or ten
     * blocks below the entity for weather lift, and isSignalFire selects the denser particle
     * effect.
     */
    public record UpdraftResult(boolean active, double liftStrength, double sourceY, boolean isSignalFire) {

        public static final UpdraftResult NONE = new UpdraftResult(false, 0.0D, 0.0D, false);
    }

    private GliderUpdraftManager() {}

    /**
     * Returns the first source that qualifies. It scans layer by layer from the block just below
     * the entity downward, and within a layer goes through the 3x3 columns in dx then dz order, so
     * a nearer source wins over a stronger deeper one; weather may be null.
     */
    public static UpdraftResult evaluateUpdraft(LivingEntity entity, Level level, Vec3 pos, WindSample weather) {
        if (!WindsConfig.COMMON.enableCampfireUpdrafts.get()) {
            return UpdraftResult.NONE;
        }

        BlockPos entityBlockPos = BlockPos.containing(pos.x, pos.y, pos.z);
        double maxCheckHeight = Math.max(
            WindsConfig.COMMON.signalFireUpdraftHeight.get(),
            WindsConfig.COMMON.campfireUpdraftHeight.get()
        );
        // Scan depth is the larger configured campfire height rounded up, so heights 12.5 and 8
        // give 13 layers; the fixed 16, 20 and 12 block ranges of fire, lava and magma below are
        // only reached if this depth is at least that large.
        int maxBlocksBelow = (int) Math.ceil(maxCheckHeight);

        for (int dy = 1; dy <= maxBlocksBelow; dy++) {
            int checkY = entityBlockPos.getY() - dy;
            // Stop at the bottom of the world, since nothing can be read below it.
            if (checkY < level.getMinBuildHeight()) break;

            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos checkPos = new BlockPos(entityBlockPos.getX() + dx, checkY, entityBlockPos.getZ() + dz);
                    BlockState state = level.getBlockState(checkPos);
                    if (state.isAir()) continue;

                    if (state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE)) {
                        // A campfire state without a LIT property is treated as lit.
                        boolean isLit = !state.hasProperty(CampfireBlock.LIT) || state.getValue(CampfireBlock.LIT);
                        if (!isLit) continue;

                        boolean isSignal = state.hasProperty(CampfireBlock.SIGNAL_FIRE) && state.getValue(CampfireBlock.SIGNAL_FIRE);
                        
                        // Also check if it's on top of a hay bale (signal fire)
                        if (!isSignal) {
                            // A lit campfire resting on hay counts as a signal fire even when its
                            // SIGNAL_FIRE property is false.
                            BlockState belowState = level.getBlockState(checkPos.below());
                            if (belowState.is(Blocks.HAY_BLOCK)) {
                                isSignal = true;
                            }
                        }

                        double allowedHeight = isSignal 
                            ? WindsConfig.COMMON.signalFireUpdraftHeight.get() 
                            : WindsConfig.COMMON.campfireUpdraftHeight.get();

                        // Height of the entity above the source block's centre; a source at or
                        // above the entity gives zero or negative distance and is skipped.
                        double distance = pos.y - (checkPos.getY() + 0.5D);
                        // Must be in range and have a clear path in the column
                        if (distance > 0.0D && distance <= allowedHeight
                                && isPathClear(level, checkPos, entityBlockPos)) {
                            double baseLift = WindsConfig.COMMON.campfireUpdraftStrength.get();
                            // The multipliers stack, so a soul campfire that is a signal fire gets
                            // 1.3 * 1.15 = 1.495 times the base strength.
                            if (isSignal) baseLift *= 1.3D;
                            if (state.is(Blocks.SOUL_CAMPFIRE)) baseLift *= 1.15D;

                            // Calculate lift factor with smooth easing
                            double progress = distance / allowedHeight;
                            // Lift eases from full at the source down to 0.55 at the top of the
                            // range; with allowed height 10 and distance 5, progress 0.5 gives 1 -
                            // 0.25 * 0.45 = 0.8875.
                            double liftFactor = 1.0D - (progress * progress * 0.45D);

                            // Bonus for being centered over the fire
                            double horizontalDistSq = (pos.x - (checkPos.getX() + 0.5D)) * (pos.x - (checkPos.getX() + 0.5D)) 
                                                    + (pos.z - (checkPos.getZ() + 0.5D)) * (pos.z - (checkPos.getZ() + 0.5D));
                            // The squared horizontal offset from the fire's centre lowers the
                            // bonus linearly to a floor of 0.65, reached 2 blocks away (squared
                            // offset 4); a squared offset of 2 gives 1 - 0.5 * 0.35 = 0.825.
                            double centerBonus = Math.max(0.65D, 1.0D - (horizontalDistSq / 4.0D) * 0.35D);

                            double finalLift = baseLift * liftFactor * centerBonus;
                            return new UpdraftResult(true, finalLift, checkPos.getY(), isSignal);
                        }
                    }
                    
                    // Open fire blocks
                    if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) {
                        double allowedHeight = 16.0D;
                        double distance = pos.y - (checkPos.getY() + 0.5D);
                        if (distance > 0.0D && distance <= allowedHeight
                                && isPathClear(level, checkPos, entityBlockPos)) {
                            double baseLift = WindsConfig.COMMON.campfireUpdraftStrength.get() * 0.85D;
                            // Fire lift falls linearly from full at the source to half at 16
                            // blocks.
                            double liftFactor = 1.0D - (distance / allowedHeight) * 0.5D;
                            return new UpdraftResult(true, baseLift * liftFactor, checkPos.getY(), false);
                        }
                    }

                    // Lava checks
                    if (state.is(Blocks.LAVA) || state.is(Blocks.LAVA_CAULDRON)) {
                        double allowedHeight = 20.0D;
                        double distance = pos.y - (checkPos.getY() + 0.5D);
                        if (distance > 0.0D && distance <= allowedHeight
                                && isPathClear(level, checkPos, entityBlockPos)) {
                            double baseLift = WindsConfig.COMMON.lavaUpdraftStrength.get();
                            // Lift from lava and lava cauldrons falls linearly to 0.6 of base at
                            // 20 blocks, so 10 blocks up gives 0.8.
                            double liftFactor = 1.0D - (distance / allowedHeight) * 0.4D;
                            return new UpdraftResult(true, baseLift * liftFactor, checkPos.getY(), false);
                        }
                    }
                    
                    if (state.is(Blocks.MAGMA_BLOCK)) {
                        double allowedHeight = 12.0D;
                        double distance = pos.y - (checkPos.getY() + 0.5D);
                        if (distance > 0.0D && distance <= allowedHeight
                                && isPathClear(level, checkPos, entityBlockPos)) {
                            double baseLift = WindsConfig.COMMON.lavaUpdraftStrength.get() * 0.7D;
                            // Magma gives 0.7 of the lava strength, and this falls to half at 12
                            // blocks.
                            double liftFactor = 1.0D - (distance / allowedHeight) * 0.5D;
                            return new UpdraftResult(true, baseLift * liftFactor, checkPos.getY(), false);
                        }
                    }
                    
                    // A solid block directly below the entity ends the scan of this row
                    if (state.isSolidRender(level, checkPos) && dx == 0 && dz == 0) {
                        break; 
                    }
                }
            }
        }

        // Hot weather produces a weak atmospheric updraft
        if (weather != null && weather.weather().isHot() && weather.intensity() > 0.25D) {
            // Only reached when no block source qualified; an intensity of 0.5 yields 0.04 lift.
            double atmosphericLift = weather.intensity() * 0.08D;
            return new UpdraftResult(true, atmosphericLift, pos.y - 10.0D, false);
        }

        return UpdraftResult.NONE;
    }

    /**
     * Checks only the blocks strictly between the source and the entity's block level, in the
     * source's own column rather than the entity's. When the source is directly under the entity's
     * block the range is empty and the path counts as clear.
     */
    private static boolean isPathClear(Level level, BlockPos start, BlockPos end) {
        int y1 = start.getY() + 1;
        int y2 = end.getY() - 1;
        int x = start.getX();
        int z = start.getZ();
        for (int y = y1; y <= y2; y++) {
             BlockState s = level.getBlockState(new BlockPos(x, y, z));
             if (s.isSolidRender(level, new BlockPos(x, y, z))) {
                 return false;
             }
        }
        return true;
    }

    public static void spawnUpdraftParticles(Player player, UpdraftResult updraft) {
        if (!updraft.active() || !WindsConfig.CLIENT.enableUpdraftParticles.get()) return;
        Level level = player.level();
        // The particles are client-side visuals, so a call on the server does nothing.
        if (!level.isClientSide) return;

        Vec3 pos = player.position();
        int particleCount = updraft.isSignalFire() ? 3 : 2;
        
        for (int i = 0; i < particleCount; i++) {
            // Particles sit evenly spaced on a circle that turns 0.22 radians per tick, 180
            // degrees apart for two and 120 for three.
            double angle = player.tickCount * 0.22D + i * (Math.PI * 2.0D / particleCount);
            // The radius swings between 0.6 and 1.1 blocks as ticks pass.
            double radius = 0.85D + Math.sin(player.tickCount * 0.15D) * 0.25D;
            
            double px = pos.x + Math.cos(angle) * radius;
            double pz = pos.z + Math.sin(angle) * radius;
            double py = pos.y - 0.4D + level.random.nextDouble() * 0.6D;

            // Horizontal velocity is tangent to the circle, so each puff drifts in the direction
            // of rotation.
            double vx = -Math.sin(angle) * 0.08D;
            double vz = Math.cos(angle) * 0.08D;
            double vy = 0.35D + level.random.nextDouble() * 0.25D;

            level.addParticle(ParticleTypes.CLOUD, px, py, pz, vx, vy, vz);
            
            // Signal fires add smoke on about half of the particles, with half the sideways drift
            // and 1.2 times the rise.
            if (updraft.isSignalFire() && level.random.nextBoolean()) {
                level.addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, px, py, pz, vx * 0.5D, vy * 1.2D, vz * 0.5D);
            }
        }
    }
}
