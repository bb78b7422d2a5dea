// Stand-in for Minecraft's ClientLevel: the client's view of a level; its blocks and block entities mirror the server level of this process.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server.dimension(), true);
        this.server = server;
    }

    @Override public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) { return server.getHeight(type, x, z); }

    /** Block entities are the server level's own objects (in the game the client keeps synced copies). */
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return server.getBlockEntity(pos); }

    @Override public List<BlockEntity> blockEntitiesIn(ChunkPos chunk) { return server.blockEntitiesIn(chunk); }

    @Override public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        // A new list is filtered from all entities on each call; the game's ClientLevel returns
        // the player list it keeps.
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    /** On the client a particle is also made in the particle engine, which ticks and draws it. */
    @Override public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        super.addParticle(options, x, y, z, xd, yd, zd);
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }

    /**
     * Display ticks around the player: where the game picks random positions near the player, here
     * each block placed within 32 blocks gets its block's animateTick once per client tick.
     */
    public void animateTick(int x, int y, int z) {
        for (BlockPos pos : server.changedPositions()) {
            if (Math.abs(pos.getX() - x) > 32 || Math.abs(pos.getY() - y) > 32 || Math.abs(pos.getZ() - z) > 32) continue;
            BlockState state = getBlockState(pos);
            state.getBlock().animateTick(state, this, pos, random);
        }
    }

    /** Raining and thundering follow the server, as the game-event packets make them. */
    @Override protected void tickWeather() {
        levelData.setRaining(server.isRaining());
        levelData.setThundering(server.isThundering());
        super.tickWeather();
    }
}
