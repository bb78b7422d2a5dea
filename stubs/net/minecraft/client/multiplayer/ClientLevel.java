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

    /** Block entities are the server level's own objects (in the game the client keeps synced copies). */
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return server.getBlockEntity(pos); }

    @Override public List<BlockEntity> blockEntitiesIn(ChunkPos chunk) { return server.blockEntitiesIn(chunk); }

    @Override public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    /** On the client a particle is also made in the particle engine, which ticks and draws it. */
    @Override public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        super.addParticle(options, x, y, z, xd, yd, zd);
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }

    /** Raining and thundering follow the server, as the game-event packets make them. */
    @Override protected void tickWeather() {
        levelData.setRaining(server.isRaining());
        levelData.setThundering(server.isThundering());
        super.tickWeather();
    }
}
