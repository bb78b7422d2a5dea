// Stand-in for Create's SyncedBlockEntity: a block entity that sends its client data on notifyUpdate (handed to a sync listener, if the host set one).
package com.simibubi.create.foundation.blockEntity;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SyncedBlockEntity extends BlockEntity {
    /**
     * Where sendData hands a server block entity's client tag (the game sends it to the clients
     * tracking the chunk); the host may set this to copy it into the client level.
     */
    public static BiConsumer<SyncedBlockEntity, CompoundTag> syncListener;

    private CompoundTag lastSentData;
    private int sentDataCount;

    protected SyncedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return writeClient(new CompoundTag(), registries); }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) { readClient(tag, registries); }

    public CompoundTag writeClient(CompoundTag tag, HolderLookup.Provider registries) {
        saveAdditional(tag, registries);
        return tag;
    }

    public void readClient(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }

    /** Sends the client tag from the server side (kept as lastSentData). */
    public void sendData() {
        if (level == null || level.isClientSide()) return;
        lastSentData = getUpdateTag(HolderLookup.Provider.EMPTY);
        sentDataCount++;
        // Never calls level.sendBlockUpdated as Create's sendData does; the tag leaves only
        // through syncListener.
        if (syncListener != null) syncListener.accept(this, lastSentData);
    }

    public void notifyUpdate() {
        setChanged();
        sendData();
    }

    /** The last tag sendData sent, or null. */
    public CompoundTag lastSentData() { return lastSentData; }
}
