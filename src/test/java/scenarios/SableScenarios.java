package scenarios;

import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.allavel.aeronauticswinds.registry.AWForceGroups;

import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import host.GameHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Sable sub-levels (ships) assembled in the overworld, and the impulses the mod queues on them. */
public final class SableScenarios {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private SableScenarios() {}

    private static ServerLevel level() { return GameHost.get().server.overworld(); }

    private static ServerSubLevelContainer container() { return SubLevelContainer.getContainer(level()); }

    private static ServerSubLevel sub(String id) {
        return (ServerSubLevel) container().getSubLevel(UUID.fromString(id));
    }

    /**
     * A ship centred on x y z, turned yaw degrees about Y: a stone hull block at its centre and
     * {@code sails} windcatcher canvases stacked above it facing {@code facing}; mass and world
     * velocity set. Returns its id.
     */
    public static String ship(double x, double y, double z, double yaw, long sails, String facing,
                              double mass, double vx, double vy, double vz) {
        // yaw is in degrees and becomes radians for the rotation about Y.
        ServerSubLevel sub = container().createSubLevel(new Vector3d(x, y, z), new Quaterniond().rotateY(Math.toRadians(yaw)));
        // Offsets are relative to the ship's plot: the hull is at 0 0 0 and canvases at 0 1 0 up
        // to 0 sails 0. With sails 0 only the hull is set.
        sub.getPlot().setBlockAtOffset(0, 0, 0, Blocks.STONE.defaultBlockState());
        for (int i = 1; i <= sails; i++) {
            sub.getPlot().setBlockAtOffset(0, i, 0, AWBlocks.WINDCATCHER_CANVAS.get().defaultBlockState()
                    .setValue(BlockStateProperties.FACING, Direction.valueOf(facing)));
        }
        sub.getMassTracker().setMass(mass);
        sub.setLinearVelocity(new Vector3d(vx, vy, vz));
        return sub.getUniqueId().toString();
    }

    /**
     * The impulses queued on a ship in a force group ("windcatchers" or "lightning"): local linear,
     * local angular and linear in world axes, or "none"; then empties the queue.
     */
    public static String impulse(String id, String group) {
        ServerSubLevel sub = sub(id);
        // Any group name other than "lightning" reads the windcatchers group.
        QueuedForceGroup queued = sub.getQueuedForceGroup(group.equals("lightning") ? AWForceGroups.LIGHTNING : AWForceGroups.WINDCATCHERS);
        // The queue is emptied before the null check, so it is empty on return even when "none" is
        // answered.
        sub.clearQueuedForces();
        if (queued == null) return "none";
        Vector3dc linear = queued.getForceTotal().getLinearImpulse();
        // transformNormal rotates without translating, giving the linear impulse in world axes.
        Vector3d world = sub.logicalPose().transformNormal(linear, new Vector3d());
        return vec(linear) + " | " + vec(queued.getForceTotal().getAngularImpulse()) + " | " + vec(world);
    }

    public static void remove(String id) { container().removeSubLevel(sub(id)); }

    /** A lightning bolt joins the level at x y z, as the game adds one. */
    public static void strike(double x, double y, double z) {
        LightningBolt bolt = new LightningBolt(EntityType.LIGHTNING_BOLT, level());
        bolt.moveTo(x, y, z);
        level().addFreshEntity(bolt);
    }

    /**
     * Runs the game n ticks, noting each bolt that joined (tick and x y z), with ships of mass 100
     * at y 100 on a grid 85 blocks apart around the player, so any point within 128 blocks of the
     * player lies within 64 of one. Returns bolts, ship positions and their lightning impulses.
     */
    public static Map<String, Object> stormBolts(long ticks) {
        List<String> ships = new ArrayList<>();
        List<String> positions = new ArrayList<>();
        double px = GameHost.get().player.getX(), pz = GameHost.get().player.getZ();
        // A 3 by 3 grid 85 apart: each ship's cell is 42.5 across half-width, and its far corner
        // is about 60.1 away, inside 64.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                ships.add(ship(px + 85 * i, 100, pz + 85 * j, 0, 0, "UP", 100, 0, 0, 0));
                positions.add(String.format(Locale.ROOT, "%.1f %.1f", px + 85 * i, pz + 85 * j));
            }
        }
        Map<Integer, String> bolts = new LinkedHashMap<>();
        // Entities already present are recorded with no value, so only bolts that join during the
        // run are noted.
        level().getAllEntities().forEach(e -> bolts.put(e.getId(), null));
        for (long t = 0; t < ticks; t++) {
            GameHost.get().tick();
            for (Entity e : level().getAllEntities()) {
                // Each bolt is noted once, at the first tick it is seen.
                if (e instanceof LightningBolt && !bolts.containsKey(e.getId())) {
                    bolts.put(e.getId(), String.format(Locale.ROOT, "%d %.1f %.1f %.1f", t, e.getX(), e.getY(), e.getZ()));
                }
            }
        }
        List<String> pushed = new ArrayList<>();
        for (String ship : ships) {
            // Impulses are read only after the whole run, then each ship is removed.
            pushed.add(impulse(ship, "lightning"));
            remove(ship);
        }
        // Drops the entries for entities that were present before the run.
        bolts.values().removeIf(b -> b == null);
        return Map.of("bolts", new ArrayList<>(bolts.values()), "ships", positions, "pushed", pushed);
    }

    private static String vec(Vector3dc v) {
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", v.x(), v.y(), v.z());
    }
}
