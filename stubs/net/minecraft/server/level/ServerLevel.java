// Stand-in for Minecraft's ServerLevel: a level run by the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** The randomTickSpeed game rule: random ticks per 16x16x16 section and tick (vanilla default 3). */
    public int randomTickSpeed = 3;
    /** Random ticks draw from their own seeded source, so they leave the level's random sequence alone. */
    private final net.minecraft.util.RandomSource randomTickSource = net.minecraft.util.RandomSource.create(4321L);

    public MinecraftServer getServer() { return server; }

    /** A level tick, then random ticks: each placed block that ticks randomly gets one with chance randomTickSpeed / 4096. */
    @Override
    public void tick() {
        super.tick();
        if (randomTickSpeed <= 0) return;
        for (net.minecraft.core.BlockPos pos : changedPositions()) {
            net.minecraft.world.level.block.state.BlockState state = getBlockState(pos);
            if (state.isRandomlyTicking() && randomTickSource.nextInt(4096) < randomTickSpeed) state.randomTick(this, pos, randomTickSource);
        }
    }

    /** Server-side particles sent to nearby clients (kept in spawnedParticles); answers how many players were sent them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                        double xDist, double yDist, double zDist, double speed) {
        keep(spawnedParticles, new SpawnedParticle(particle, x, y, z, count, xDist, yDist, zDist, speed));
        // Counts every live player in the level; Minecraft counts only those within range of the
        // particles.
        return players().size();
    }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }
}
