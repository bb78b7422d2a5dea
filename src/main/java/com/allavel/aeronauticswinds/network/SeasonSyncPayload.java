/*
 * Applies a server-chosen season and phase override on the client. A field-ordered composite codec
 * decodes the payload. Then, on the main thread, the level's wind simulation either sets the
 * override starting at the current game time or clears it, and the level renderer is told
 * everything changed. When no override is active, the ordinals and duration are still sent but
 * ignored.
 */
package com.allavel.aeronauticswinds.network;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.season.Season;
import com.allavel.aeronauticswinds.season.SeasonPhase;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Carries the active season/phase override from the server to clients and triggers a
 * full level re-render on receipt.
 */
public record SeasonSyncPayload(boolean hasOverride, int seasonOrdinal, int phaseOrdinal, int durationTicks)
        implements CustomPacketPayload {

    public static final Type<SeasonSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("aeronauticswinds", "season_sync"));

    /**
     * Fields are encoded in declaration order, and the three ints use variable-length encoding, so
     * small values take a single byte.
     */
    public static final StreamCodec<ByteBuf, SeasonSyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SeasonSyncPayload::hasOverride,
            ByteBufCodecs.VAR_INT, SeasonSyncPayload::seasonOrdinal,
            ByteBufCodecs.VAR_INT, SeasonSyncPayload::phaseOrdinal,
            ByteBufCodecs.VAR_INT, SeasonSyncPayload::durationTicks,
            SeasonSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SeasonSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // If no client level is loaded or it has no simulation, nothing happens, not even the
            // re-render.
            if (mc.level == null) return;
            WindsSim.Simulation sim = WindsSim.forLevel(mc.level);
            if (sim == null) return;
            if (payload.hasOverride()) {
                // Ordinals are clamped before indexing so a bad value cannot throw: for example, 7
                // becomes 3 and -1 becomes 0.
                Season season = Season.values()[Math.max(0, Math.min(3, payload.seasonOrdinal()))];
                SeasonPhase phase = SeasonPhase.values()[Math.max(0, Math.min(2, payload.phaseOrdinal()))];
                sim.seasons.setOverride(season, phase, payload.durationTicks(), mc.level.getGameTime());
            } else {
                sim.seasons.clearOverride();
            }
            if (mc.levelRenderer != null) {
                mc.levelRenderer.allChanged();
            }
        });
    }
}
