package scenarios;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.weather.CloudCoverage;
import com.allavel.aeronauticswinds.weather.WeatherType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import host.GameHost;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;

/** World weather and entity wind, run inside the game for WeatherAndEntityWindTest. */
public final class WeatherScenarios {
    private WeatherScenarios() {}

    private static ServerLevel level() { return GameHost.get().server.overworld(); }

    private static ServerPlayer player() { return GameHost.get().player; }

    private static BlockState block(String id) { return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)).defaultBlockState(); }

    /** Sets a COMMON config value by its field name, as an edited config file would. */
    @SuppressWarnings("unchecked")
    public static void config(String name, Object value) throws ReflectiveOperationException {
        ((ModConfigSpec.ConfigValue<Object>) WindsConfig.COMMON.getClass().getField(name).get(WindsConfig.COMMON)).set(value);
    }

    /** Runs the lines as the player standing at (x, z), then puts the player back at the spawn. */
    public static String playAt(int x, int z, String lines) {
        player().moveTo(x + 0.5, 64, z + 0.5);
        try {
            return GameHost.script(lines);
        } finally {
            player().moveTo(0.5, 64, 0.5);
        }
    }

    /** Runs the lines, then ticks the game; counts the ticks the overworld spent without rain and without thunder. */
    public static String rainGaps(String lines, int ticks) {
        GameHost.script(lines);
        int dry = 0, calm = 0;
        for (int i = 0; i < ticks; i++) {
            GameHost.get().tick();
            if (!level().isRaining()) dry++;
            if (!level().isThundering()) calm++;
        }
        return "dry=" + dry + " calm=" + calm;
    }

    /**
     * Covers the ground (y 63) of the square of radius 32 around (x, z) with the given block ("" keeps grass), makes the
     * biome one of the given base temperature, runs the lines as the player standing at (x, z), and counts the blocks at
     * y 63 and 64 of the square by id. The seasonal freezing is off meanwhile, so only the weather effects lay snow or ice.
     */
    public static Map<String, Integer> blockEffects(int x, int z, double biomeTemp, String ground, String lines) throws ReflectiveOperationException {
        ServerLevel level = level();
        // The biome at the origin is kept so it can be restored afterwards; the level holds one
        // biome.
        Holder<Biome> biome = level.getBiome(BlockPos.ZERO);
        level.setBiome(Holder.direct(new Biome((float) biomeTemp, true)));
        config("enableWinterFreezing", false);
        try {
            if (!ground.isEmpty()) cover(x, z, 32, 63, block(ground));
            playAt(x, z, lines);
        } finally {
            level.setBiome(biome);
            // Freezing is always turned back on, whatever it was before.
            config("enableWinterFreezing", true);
        }
        Map<String, Integer> counts = new TreeMap<>();
        // The square is 65 by 65 columns, and with two layers every call counts 8450 blocks.
        for (int dx = -32; dx <= 32; dx++) {
            for (int dz = -32; dz <= 32; dz++) {
                for (int y = 63; y <= 64; y++) {
                    counts.merge(BuiltInRegistries.BLOCK.getKey(level.getBlockState(new BlockPos(x + dx, y, z + dz)).getBlock()) + "@" + y, 1, Integer::sum);
                }
            }
        }
        return counts;
    }

    private static void cover(int x, int z, int r, int y, BlockState state) {
        for (int dx = -r; dx <= r; dx++) {
            // Flag 2 sends the change to clients without updating neighbours.
            for (int dz = -r; dz <= r; dz++) level().setBlock(new BlockPos(x + dx, y, z + dz), state, 2);
        }
    }

    /**
     * Covers the ground around (x, z) with the given block, runs the lines as the player standing there and ticks until
     * the weather effects start falling blocks (at most 100 ticks); describes each as "block hurts=… along=… up=…", with
     * its speed along the wind and upwards.
     */
    public static List<String> lift(int x, int z, String ground, String lines) {
        ServerLevel level = level();
        cover(x, z, 32, 63, block(ground));
        List<String> out = new ArrayList<>();
        player().moveTo(x + 0.5, 64, z + 0.5);
        try {
            GameHost.script(lines);
            // The search box reaches past the covered square, to catch blocks the wind has carried
            // off.
            AABB area = new AABB(x - 40, 0, z - 40, x + 40, 100, z + 40);
            List<FallingBlockEntity> lifted = List.of();
            // The loop stops at the first tick that has any falling block. The list stays empty if
            // none appears within 100 ticks.
            for (int i = 0; i < 100 && lifted.isEmpty(); i++) {
                GameHost.get().tick();
                lifted = level.getEntitiesOfClass(FallingBlockEntity.class, area);
            }
            for (FallingBlockEntity falling : lifted) {
                Vec3 v = falling.getDeltaMovement();
                Vec3 wind = windAt(falling);
                out.add(String.format("%s hurts=%s along=%.2f up=%.2f", BuiltInRegistries.BLOCK.getKey(falling.getBlockState().getBlock()),
                        falling.hurtsEntities(), v.dot(new Vec3(wind.x, 0, wind.z).normalize()), v.y));
                // Each block is removed before it can land.
                falling.discard();
            }
        } finally {
            // Weather and wind are cleared even when the script throws.
            playAt(x, z, "/aeroweather clear 1\n/aerowind clear");
        }
        return out;
    }

    private static Vec3 windAt(Entity e) {
        var w = WindsSim.forLevel(e.level()).sample(e.level(), e.getX(), e.getY(), e.getZ()).wind();
        return new Vec3(w.x, w.y, w.z);
    }

    /** A boat floating in a one-block pool at (x, z): its speed along the wind after one tick. */
    public static Double boat(int x, int z) {
        level().setBlock(new BlockPos(x, 63, z), Blocks.WATER.defaultBlockState(), 3);
        // The boat is not added to the level here; oneTick adds it.
        Entity boat = EntityType.BOAT.create(level());
        boat.setPos(x + 0.5, 63, z + 0.5);
        return oneTick(boat);
    }

    /** A boat resting on dry grass at (x, z): its velocity after the given ticks. */
    public static String groundBoat(int x, int z, int ticks) {
        Entity boat = EntityType.BOAT.create(level());
        boat.setPos(x + 0.5, 64, z + 0.5);
        boat.setOnGround(true);
        level().addFreshEntity(boat);
        for (int i = 0; i < ticks; i++) GameHost.get().tick();
        boat.discard();
        return boat.getDeltaMovement().toString();
    }

    /**
     * An item, arrow or falling block hanging still in the air at (x, 100, z): its speed along the wind after one tick.
     * "box" walls it in with stone, "ridge" raises a stone ridge 8 to 12 blocks upwind reaching 50 blocks above it.
     */
    public static Double drift(int x, int z, String kind, String cover) {
        ServerLevel level = level();
        BlockPos at = new BlockPos(x, 100, z);
        Entity e = switch (kind) {
            case "item" -> new ItemEntity(level, x + 0.5, 100, z + 0.5, new ItemStack(Items.STICK));
            case "arrow" -> EntityType.ARROW.create(level);
            default -> FallingBlockEntity.fall(level, at, Blocks.SAND.defaultBlockState());
        };
        e.setPos(x + 0.5, 100, z + 0.5);
        // The wind is sampled before the box or ridge is built.
        Vec3 wind = windAt(e);
        if (cover.equals("box")) {
            for (BlockPos p : BlockPos.betweenClosed(at.offset(-1, 0, -1), at.offset(1, 2, 1))) {
                // The centre column is left open, so the entity is walled in on its sides only.
                if (p.getX() != x || p.getZ() != z) level.setBlock(p, Blocks.STONE.defaultBlockState(), 2);
            }
        } else if (cover.equals("ridge")) {
            // Up is the horizontal unit vector pointing upwind. The ridge runs 8 to 12 blocks out
            // along it and 13 blocks across.
            Vec3 up = new Vec3(-wind.x, 0, -wind.z).normalize();
            for (int d = 8; d <= 12; d++) {
                for (int side = -6; side <= 6; side++) {
                    for (int y = 64; y < 150; y++) {
                        level.setBlock(BlockPos.containing(x + 0.5 + up.x * d + up.z * side, y, z + 0.5 + up.z * d - up.x * side), Blocks.STONE.defaultBlockState(), 2);
                    }
                }
            }
        }
        return oneTick(e);
    }

    /** An arrow launched at 2 blocks a tick across the wind at (x, 100, z): its speed across the wind after one tick. */
    public static Double launchedAcross(int x, int z) {
        Entity e = EntityType.ARROW.create(level());
        e.setPos(x + 0.5, 100, z + 0.5);
        Vec3 wind = windAt(e);
        // Across is the horizontal wind turned a quarter turn.
        Vec3 across = new Vec3(-wind.z, 0, wind.x).normalize();
        e.setDeltaMovement(across.scale(2));
        oneTick(e);
        return e.getDeltaMovement().dot(across);
    }

    private static Double oneTick(Entity e) {
        // Entities already in the level, such as a falling block from fall(), are not added twice.
        if (level().getEntity(e.getId()) == null) level().addFreshEntity(e);
        // The wind is taken before the tick, as the entity sees it during the tick.
        Vec3 wind = windAt(e);
        GameHost.get().tick();
        e.discard();
        return e.getDeltaMovement().dot(new Vec3(wind.x, 0, wind.z).normalize());
    }

    /**
     * The player (in survival) glides with an elytra at (x, 150, z) facing into the wind ("headwind") or with it; returns
     * what the sky wind added to its velocity in one tick, as "along=… up=…" (along its look), against the same tick
     * with sky entity wind off.
     */
    public static String elytra(int x, int z, boolean headwind) throws ReflectiveOperationException {
        ServerPlayer p = player();
        Vec3[] after = new Vec3[2];
        Vec3 look = null;
        try {
            // The first run has sky wind on, the second has it off. Their difference leaves only
            // what the wind added.
            for (int i = 0; i < 2; i++) {
                config("enableSkyEntityWind", i == 0);
                p.moveTo(x + 0.5, 150, z + 0.5);
                p.setDeltaMovement(Vec3.ZERO);
                p.setOnGround(false);
                p.setFallFlying(true);
                Vec3 wind = windAt(p);
                Vec3 toward = new Vec3(wind.x, 0, wind.z).normalize().scale(headwind ? -1 : 1);
                // The look vector is (-sin yaw, cos yaw), so facing +z gives yaw 0 and facing -x
                // gives yaw 90.
                p.setYRot((float) Math.toDegrees(Math.atan2(-toward.x, toward.z)));
                // Pitch 0 keeps the look horizontal, so along measures horizontal gain.
                p.setXRot(0);
                look = p.getLookAngle();
                GameHost.get().tick();
                after[i] = p.getDeltaMovement();
            }
        } finally {
            // Sky wind is always turned back on, whatever it was before.
            config("enableSkyEntityWind", true);
            p.setFallFlying(false);
            p.setDeltaMovement(Vec3.ZERO);
            p.moveTo(0.5, 64, 0.5);
        }
        Vec3 added = after[0].subtract(after[1]);
        return String.format("along=%.3f up=%.3f", added.dot(look), added.y);
    }

    /** Level.isRainingAt, as the game asks it, at each of the "x y z" positions given (separated by ';'). */
    public static String rainingAt(String positions) {
        StringBuilder out = new StringBuilder();
        for (String p : positions.split(";")) {
            // Each entry needs three integers separated by single spaces.
            String[] c = p.trim().split(" ");
            out.append(out.length() == 0 ? "" : " ").append(level().isRainingAt(new BlockPos(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]))));
        }
        return out.toString();
    }

    /** Whether the server and then the client level precipitate over column x z in the same tick, the client's sim clear around it. */
    public static String columnOnBothSides(int x, int z) {
        Level client = Minecraft.getInstance().level;
        long time = level().getGameTime();
        int size = WindsConfig.COMMON.weatherRegionSize.get();
        // With a region size of 64, offsets -64, 0 and 64 clear the 3 by 3 regions around the
        // column on the client.
        for (int dx = -size; dx <= size; dx += size) {
            for (int dz = -size; dz <= size; dz += size) WindsSim.forLevel(client).setRegionWeather(x + dx, z + dz, WeatherType.CLEAR, 0, 600, time);
        }
        // Both sides are sampled at the same server game time.
        return CloudCoverage.getPrecipitationAtColumn(level(), x, z, time).hasPrecipitation() + " "
                + CloudCoverage.getPrecipitationAtColumn(client, x, z, time).hasPrecipitation();
    }

    /** Places a stone block at (x, y, z). */
    public static void stone(int x, int y, int z) { level().setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3); }
}
