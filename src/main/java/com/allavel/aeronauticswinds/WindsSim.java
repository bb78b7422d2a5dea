package com.allavel.aeronauticswinds;

import com.allavel.aeronauticswinds.heat.HeatField;
import com.allavel.aeronauticswinds.season.SeasonManager;
import com.allavel.aeronauticswinds.weather.WeatherRegions;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.allavel.aeronauticswinds.wind.WindField;
import com.allavel.aeronauticswinds.wind.WindSample;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

import org.joml.Vector3d;

/**
 * Owns the per-level simulation state.
 *
 * A level missing from the {@link WeakHashMap} gets, on next access, a new
 * sim seeded from the hash of its dimension id, so each dimension gets its own
 * weather timeline.
 */
public final class WindsSim {

    /**
     * Weak keys let an unloaded level, along with its simulation, be garbage collected without an
     * explicit removal. The map is not synchronized itself, so every access holds this class's lock:
     * the client and the integrated server tick their levels on two threads.
     */
    private static final WeakHashMap<Level, Simulation> SIMS = new WeakHashMap<>();

    private WindsSim() {}

    public static synchronized Simulation forLevel(Level level) {
        Simulation sim = SIMS.get(level);
        if (sim == null) {
            // The dimension id hash is the same for every world, so the same dimension follows the
            // same weather timeline on any world or save.
            long seed = level.dimension().location().hashCode();
            sim = new Simulation(seed);
            SIMS.put(level, sim);
        }
        return sim;
    }

    /** Returns the existing sim (or null) without creating. */
    public static synchronized Simulation getOrNull(Level level) {
        // Lookup only: this method never creates a sim, so callers must handle null for a level
        // that has not ticked yet.
        return SIMS.get(level);
    }

    /** The collective simulation for one dimension. */
    public static final class Simulation {
        public final WindField wind;
        public final HeatField heat;
        public final WeatherRegions weather;
        public final SeasonManager seasons;

        public Simulation(long seed) {
            this.wind = new WindField(seed);
            this.heat = new HeatField(seed);
            this.weather = new WeatherRegions(seed);
            this.seasons = new SeasonManager(seed);
        }

        /** Sample wind at a world position, taking the local weather into account. */
        public WindSample sample(Level level, double x, double y, double z) {
            // All samples use game time, not wall-clock time, so pausing or /time changes move the
            // weather along with them.
            long time = level.getGameTime();
            WeatherRegions.WeatherState ws = weather.sample(
                    (int) Math.floor(x), (int) Math.floor(z), time);
            return wind.sample(x, y, z, time, ws.type, ws.intensity);
        }

        /**
         * Sample at a position that may lie in a Sable sub-level's plot: such a position is first
         * carried to where the sub-level is in the world.
         */
        public WindSample sampleWorld(Level level, double x, double y, double z) {
            SubLevel sub = Sable.HELPER.getContaining(level, (int) Math.floor(x), (int) Math.floor(z));
            if (sub == null) return sample(level, x, y, z);
            Vector3d world = sub.logicalPose().transformPosition(new Vector3d(x, y, z));
            return sample(level, world.x, world.y, world.z);
        }

        /** World-axis wind at a position that may lie in a Sable sub-level's plot. */
        public Vector3d sampleWindWorld(Level level, double x, double y, double z) {
            return sampleWorld(level, x, y, z).wind();
        }

        /**
         * Wind as felt at a position: on a Sable sub-level, the position is in its local (plot)
         * coordinates and the result is the wind less the sub-level's own motion at that point, in
         * the sub-level's local axes; elsewhere it is the world wind.
         */
        public Vector3d sampleApparentLocalWind(Level level, double x, double y, double z) {
            SubLevel sub = Sable.HELPER.getContaining(level, (int) Math.floor(x), (int) Math.floor(z));
            if (sub == null) return sample(level, x, y, z).wind();
            Vector3d world = sub.logicalPose().transformPosition(new Vector3d(x, y, z));
            Vector3d apparent = new Vector3d(sample(level, world.x, world.y, world.z).wind());
            if (sub instanceof ServerSubLevel server) {
                Vector3d com = sub.logicalPose().transformPosition(new Vector3d(sub.getMassTracker().getCenterOfMass()));
                Vector3d spin = new Vector3d(server.latestAngularVelocity).cross(world.sub(com, new Vector3d()));
                apparent.sub(server.latestLinearVelocity).sub(spin);
            }
            return sub.logicalPose().transformNormalInverse(apparent, new Vector3d());
        }

        /** Convenience wrapper returning only the wind vector. */
        public Vector3d sampleWind(Level level, double x, double y, double z) {
            return sample(level, x, y, z).wind();
        }

        /** Sample into a pre-allocated destination vector. */
        public void sampleWindTo(Level level, double x, double y, double z, Vector3d dest) {
            long time = level.getGameTime();
            WeatherRegions.WeatherState ws = weather.sample(
                    (int) Math.floor(x), (int) Math.floor(z), time);
            wind.sampleTo(x, y, z, time, ws.type, ws.intensity, dest);
        }

        /** Temperature in °C at a world position. */
        public double temperatureC(Level level, double x, double y, double z) {
            long time = level.getGameTime();
            WeatherRegions.WeatherState ws = weather.sample(
                    (int) Math.floor(x), (int) Math.floor(z), time);
            return heat.temperatureC(x, y, z, ws.type, ws.intensity);
        }

        /** Weather type at (x, z). */
        public WeatherType weatherAt(Level level, double x, double z) {
            return weather.sample((int) Math.floor(x), (int) Math.floor(z), level.getGameTime()).type;
        }

        /** Advance the simulation by one tick (called from the level tick listener). */
        public void tick(Level level) {
            weather.tickAll(level.getGameTime());
        }

        /** Force a constant wind given as speed and bearing. */
        public void setWindOverride(double speedMs, double bearingDeg) {
            wind.setOverride(new WindField.WindOverride(speedMs, bearingDeg));
        }

        /** Force a constant wind vector directly. */
        public void setWindOverrideVec(double x, double y, double z) {
            wind.setOverride(new WindField.WindOverride(x, y, z));
        }

        /** Release the forced override and resume the normal wind model. */
        public void clearWindOverride() {
            wind.clearOverride();
        }

        /** Set a weather override for the region containing (x, z). */
        public void setRegionWeather(int x, int z, WeatherType type, double intensity,
                                     int durationTicks, long time) {
            // floorDiv rounds negative coordinates down; with a region size of 256, x = -1 lands
            // in region -1 instead of 0.
            int rx = Math.floorDiv(x, weather.getRegionSize());
            int rz = Math.floorDiv(z, weather.getRegionSize());
            weather.setRegionOverride(rx, rz, type, intensity, durationTicks, time);
        }
    }
}
