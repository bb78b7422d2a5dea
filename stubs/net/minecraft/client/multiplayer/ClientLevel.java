// Stand-in for Minecraft's ClientLevel: the client's view of a level; its blocks mirror the server level of this process.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server.dimension(), true);
        this.server = server;
    }

    @Override public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    /** Raining and thundering follow the server, as the game-event packets make them. */
    @Override protected void tickWeather() {
        levelData.setRaining(server.isRaining());
        levelData.setThundering(server.isThundering());
        super.tickWeather();
    }
}
