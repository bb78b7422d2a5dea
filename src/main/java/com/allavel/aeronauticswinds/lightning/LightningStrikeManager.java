package com.allavel.aeronauticswinds.lightning;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.registry.AWForceGroups;
import com.allavel.aeronauticswinds.weather.WeatherType;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3d;

/**
 * Manages interactions between lightning bolts and Sable contraptions.
 *
 * <p>When lightning strikes nearby a sub-level, applies a large instantaneous
 * force impulse via {@link QueuedForceGroup} — pushing the ship away from
 * the strike point and adding random angular impulse (torque) for spectacle.</p>
 *
 * <p>Additionally, schedules additional "storm lightning" events during
 * THUNDERSTORM and STORM weather on the server tick.</p>
 */
public final class LightningStrikeManager {

    private static final ForceGroup LIGHTNING_FORCE_GROUP = AWForceGroups.LIGHTNING;

    /** Radius within which lightning can affect sub-levels (blocks). */
    private static final double STRIKE_RADIUS = 48.0;

    /** Base impulse at closest distance (Newton-seconds). */
    private static final double BASE_IMPULSE = 12000.0;

    /** Torque multiplier for angular kick. */
    private static final double TORQUE_MULTIPLIER = 0.6;

    /** Storm lightning: minimum ticks between additional strikes. */
    private static final int STORM_LIGHTNING_MIN_INTERVAL = 20;

    /** Storm lightning: maximum ticks between additional strikes. */
    private static final int STORM_LIGHTNING_MAX_INTERVAL = 60;

    /** Storm lightning: horizontal spawn radius from player (blocks). */
    private static final double STORM_LIGHTNING_RANGE = 128.0;

    /** Counts down until next storm lightning event. */
    private static int nextStormLightningCountdown = STORM_LIGHTNING_MIN_INTERVAL;

    private LightningStrikeManager() {}

    public static void init() {
        NeoForge.EVENT_BUS.register(LightningStrikeManager.class);
        AeronauticsWinds.LOGGER.info("Lightning strike manager registered");
    }

    /**
     * Catch lightning bolts entering any server level and apply forces
     * to nearby Sable sub-levels.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Bolts are only handled on the server, where the sub-levels and their forces exist.
        if (event.getLevel().isClientSide())
            return;

        if (!(event.getEntity() instanceof LightningBolt bolt))
            return;

        if (!(event.getLevel() instanceof ServerLevel level))
            return;

        double strikeX = bolt.getX();
        double strikeY = bolt.getY();
        double strikeZ = bolt.getZ();

        // This logs at info level on every bolt, including storm bolts spawned by this class.
        AeronauticsWinds.LOGGER.info("Lightning struck at ({}, {}, {}) — applying forces to ships",
                String.format("%.1f", strikeX),
                String.format("%.1f", strikeY),
                String.format("%.1f", strikeZ));

        // Bolts from spawnLightningAt also pass through here, so storm lightning pushes ships too.
        applyStrikeForce(level, strikeX, strikeY, strikeZ);
    }

    /**
     * During THUNDERSTORM and STORM weather, periodically spawn additional
     * lightning near players.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (event.getServer() == null) return;

        // There is one static countdown for all levels, so the interval is shared and not tracked
        // per level.
        nextStormLightningCountdown--;
        if (nextStormLightningCountdown > 0) return;

        // Reset countdown for next storm lightning
        nextStormLightningCountdown = STORM_LIGHTNING_MIN_INTERVAL
                + (int) (Math.random() * (STORM_LIGHTNING_MAX_INTERVAL - STORM_LIGHTNING_MIN_INTERVAL));

        for (ServerLevel level : event.getServer().getAllLevels()) {
            if (level.isClientSide()) continue;

            WindsSim.Simulation sim = WindsSim.forLevel(level);

            // Rolls are made separately for each player. Several players standing in one storm can
            // each trigger strikes in the same pass.
            for (ServerPlayer player : level.players()) {
                double px = player.getX();
                double pz = player.getZ();

                WeatherType weather = sim.weatherAt(level, px, pz);
                if (weather == WeatherType.THUNDERSTORM) {
                    // High probability of storm lightning near ships/players
                    if (Math.random() < 0.8) {
                        spawnStormLightning(level, px, pz);
                        // Chance for a second strike
                        if (Math.random() < 0.3) {
                            spawnStormLightning(level, px, pz);
                        }
                    }
                } else if (weather == WeatherType.STORM) {
                    // Occasional lightning during regular storms (20% chance)
                    if (Math.random() < 0.2) {
                        spawnStormLightning(level, px, pz);
                    }
                }
            }
        }
    }

    /**
     * Spawns a lightning bolt near the given player position, biased toward
     * active sub-level contraptions for maximum impact and spectacle.
     */
    private static void spawnStormLightning(ServerLevel level, double playerX, double playerZ) {
        // Random offset from player
        double offsetX = (Math.random() - 0.5) * STORM_LIGHTNING_RANGE * 2;
        double offsetZ = (Math.random() - 0.5) * STORM_LIGHTNING_RANGE * 2;
        double x = playerX + offsetX;
        double z = playerZ + offsetZ;

        // Prefer the closest sub-level within range of the offset position
        double targetX = x;
        double targetZ = z;
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container != null) {
            // Only sub-levels closer than 64 blocks horizontally to the offset point can become
            // the target.
            double bestDist = 64.0; // max 64 block radius to sub-level
            ServerSubLevel bestTarget = null;
            for (SubLevel sl : container.getAllSubLevels()) {
                if (sl instanceof ServerSubLevel sub && !sub.isRemoved()) {
                    Vector3d com = sub.logicalPose().transformPosition(
                            new Vector3d(sub.getMassTracker().getCenterOfMass()));
                    // This is horizontal distance only; ship height is ignored when picking a
                    // target.
                    double dist = Math.sqrt((com.x - x) * (com.x - x) + (com.z - z) * (com.z - z));
                    if (dist < bestDist) {
                        bestDist = dist;
                        bestTarget = sub;
                    }
                }
            }
            if (bestTarget != null) {
                Vector3d com = bestTarget.logicalPose().transformPosition(
                        new Vector3d(bestTarget.getMassTracker().getCenterOfMass()));
                // Striking at the ship's centre of mass puts it at about distance 0 horizontally,
                // so the impulse below then depends mostly on the height difference.
                spawnLightningAt(level, com.x, com.z);
                return;
            }
        }

        // No nearby ships — look for nearby living entities
        AABB searchBox = new AABB(
                x - 32, level.getMinBuildHeight(), z - 32, x + 32, level.getMaxBuildHeight(), z + 32);
        List<LivingEntity> entities = level.getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                e -> !e.isSpectator() && e.isAlive() && e.getY() > level.getMinBuildHeight());

        if (!entities.isEmpty()) {
            // Strike near a random entity
            LivingEntity target = entities.get(level.getRandom().nextInt(entities.size()));
            spawnLightningAt(level, target.getX(), target.getZ());
            return;
        }

        // No entities nearby either — just spawn at the offset position
        spawnLightningAt(level, x, z);
    }

    /**
     * Spawns an actual lightning bolt entity at the ground under the given coordinates.
     */
    private static void spawnLightningAt(ServerLevel level, double x, double z) {
        BlockPos strikePos = level.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING,
                BlockPos.containing(x, 0, z));
        double y = strikePos.getY();

        LightningBolt bolt = new LightningBolt(
                EntityType.LIGHTNING_BOLT,
                level);
        // The bolt keeps the exact double x/z and only takes its y from the heightmap column.
        bolt.moveTo(x, y, z);
        // With visual-only false the bolt behaves as a full strike; the force handling itself
        // comes from onEntityJoin.
        bolt.setVisualOnly(false);
        level.addFreshEntity(bolt);

        AeronauticsWinds.LOGGER.info("Storm lightning spawned at ({}, {}, {})",
                String.format("%.1f", x),
                String.format("%.1f", y),
                String.format("%.1f", z));
    }

    /**
     * Applies a force impulse, pushing away from the strike point with an
     * upward bias, to all sub-levels near the strike point.
     */
    private static void applyStrikeForce(ServerLevel level, double strikeX, double strikeY, double strikeZ) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null)
            return;

        int affected = 0;
        for (SubLevel sl : container.getAllSubLevels()) {
            if (!(sl instanceof ServerSubLevel sub) || sub.isRemoved())
                continue;

            // Get sub-level center of mass in world space
            Vector3d comLocal = new Vector3d(sub.getMassTracker().getCenterOfMass());
            // The two-argument transform writes into a new vector and leaves comLocal unchanged.
            Vector3d comWorld = sub.logicalPose().transformPosition(comLocal, new Vector3d());

            // Distance from strike point
            double dx = comWorld.x - strikeX;
            double dy = comWorld.y - strikeY;
            double dz = comWorld.z - strikeZ;
            double distSq = dx * dx + dy * dy + dz * dz;
            double dist = Math.sqrt(distSq);

            // Ships beyond 48 blocks in 3D are skipped, and so are ships within 0.1 blocks of the
            // strike.
            if (dist > STRIKE_RADIUS || dist < 0.1)
                continue;

            // Quadratic falloff: stronger when closer
            double falloff = 1.0 / (1.0 + distSq / (24.0 * 24.0));

            // Scale by inverse mass for consistent feel across ship sizes
            double mass = Math.max(1.0, sub.getMassTracker().getMass());
            double massScale = 100.0 / mass;

            // Direction: pushed away from strike with an upward bias
            Vector3d impulse = new Vector3d(dx, dy + 5.0, dz);
            // Example: a ship of mass 100 at distance 24 receives 12000*0.5*1 = 6000.
            double mag = BASE_IMPULSE * falloff * massScale;
            impulse.normalize().mul(mag);

            // Apply as a one-tick queued force (single "strike" impulse)
            QueuedForceGroup qg = sub.getOrCreateQueuedForceGroup(LIGHTNING_FORCE_GROUP);

            // Apply linear impulse at center of mass
            qg.applyAndRecordPointForce(
                    new Vector3d(sub.getMassTracker().getCenterOfMass()),
                    sub.logicalPose().transformNormalInverse(impulse));

            // Apply random angular impulse for visual spectacle (torque)
            Vector3d torque = new Vector3d(
                    (Math.random() - 0.5) * mag * TORQUE_MULTIPLIER,
                    (Math.random() - 0.5) * mag * TORQUE_MULTIPLIER,
                    (Math.random() - 0.5) * mag * TORQUE_MULTIPLIER);
            // Each torque component is drawn uniformly from [-0.3*mag, 0.3*mag]. The zero linear
            // part means this call adds rotation only.
            qg.getForceTotal().applyLinearAndAngularImpulse(new Vector3d(), torque);

            affected++;
            AeronauticsWinds.LOGGER.info("  -> Hit contraption dist={}, impulse={} N·s",
                    String.format("%.1f", dist),
                    String.format("%.0f", mag));
        }

        AeronauticsWinds.LOGGER.info("  -> {} contraptions affected", affected);
    }
}
