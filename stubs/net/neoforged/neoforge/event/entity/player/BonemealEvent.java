// Stand-in for NeoForge's BonemealEvent: posted when bone meal is used on a block; cancelling stops the growth.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BonemealEvent extends Event implements ICancellableEvent {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;
    private boolean success;

    /**
     * Drops player and stack and never sets success, unlike NeoForge's event, which keeps both and
     * lets success be set.
     */
    public BonemealEvent(Player player, Level level, BlockPos pos, BlockState state, ItemStack stack) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    public BlockState getState() { return state; }

    public boolean isSuccessful() { return success; }
}
