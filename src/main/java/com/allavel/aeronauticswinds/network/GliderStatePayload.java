/*
 * Synchronizes a player's glider state: the owning client sends its gliding, updraft and air-brake
 * flags plus stamina, and the server applies them through WindGliderManager. The server then
 * relays a copy to players tracking that player, whose clients apply it to the matching living
 * entity. The same record, codec and handler serve both directions, and handle tells them apart by
 * whether the context player is a ServerPlayer.
 */
package com.allavel.aeronauticswinds.network;

import com.allavel.aeronauticswinds.sky.WindGliderManager;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record GliderStatePayload(int entityId, boolean isGliding, boolean inUpdraft, boolean isAirBraking, float stamina) implements CustomPacketPayload {
    
    public static final Type<GliderStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("aeronauticswinds", "glider_state"));

    /**
     * Hand-written codec: encode and decode must keep the same field order (int, three booleans,
     * float), or every field after the first mismatch is read wrong.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GliderStatePayload> CODEC = new StreamCodec<>() {
        @Override
        public GliderStatePayload decode(RegistryFriendlyByteBuf buffer) {
            return new GliderStatePayload(
                    buffer.readInt(),
                    buffer.readBoolean(),
                    buffer.readBoolean(),
                    buffer.readBoolean(),
                    buffer.readFloat()
            );
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, GliderStatePayload payload) {
            buffer.writeInt(payload.entityId);
            buffer.writeBoolean(payload.isGliding);
            buffer.writeBoolean(payload.inUpdraft);
            buffer.writeBoolean(payload.isAirBraking);
            buffer.writeFloat(payload.stamina);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final GliderStatePayload payload, final IPayloadContext context) {
        // Work is queued onto the main game thread because it touches entity and level state.
        context.enqueueWork(() -> {
            Player sender = context.player();
            
            // On the server, the relayed payload carries serverPlayer.getId() instead of the
            // received entityId, so a client can only report state for itself.
            if (sender instanceof ServerPlayer serverPlayer) {
                // A NaN or infinite stamina is dropped before it reaches the server state or any
                // other client.
                if (!Float.isFinite(payload.stamina)) {
                    return;
                }

                // Apply the sender's glider state on the server
                WindGliderManager.handleServerState(serverPlayer, payload.isGliding, payload.inUpdraft, payload.isAirBraking, payload.stamina);
                
                // Broadcast payload back to watchers tracking this player
                PacketDistributor.sendToPlayersTrackingEntity(
                        serverPlayer, 
                        new GliderStatePayload(serverPlayer.getId(), payload.isGliding, payload.inUpdraft, payload.isAirBraking, payload.stamina)
                );
            } else {
                // We are on the client receiving a state update from the server
                Entity target = Minecraft.getInstance().level != null ? 
                        Minecraft.getInstance().level.getEntity(payload.entityId) : null;
                
                // On the client, an update is skipped when no level is loaded, the id is unknown
                // locally, or the entity is not living.
                if (target instanceof LivingEntity living) {
                    WindGliderManager.handleClientState(living, payload.isGliding, payload.inUpdraft, payload.isAirBraking, payload.stamina);
                }
            }
        });
    }
}
