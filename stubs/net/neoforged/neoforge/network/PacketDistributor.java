// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec into a netty buffer,
// decodes it on the other side (client and server share this process, as in single player) and runs its handler there.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;


import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The server player that the local client plays as (set by the launcher). */
    public static ServerPlayer localServerPlayer;

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player receiver = Minecraft.getInstance().player;
        // Payloads for any other player are dropped.
        if (player == localServerPlayer && receiver != null) deliver(payload, receiver, true);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        if (localServerPlayer != null) sendToPlayer(localServerPlayer, payload);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        // The only other player is the local one; it tracks every entity but itself.
        if (localServerPlayer != null && entity != localServerPlayer) sendToPlayer(localServerPlayer, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (localServerPlayer != null) deliver(payload, localServerPlayer, false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, Player receiver, boolean toClient) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if (toClient ? !reg.toClient() : !reg.toServer()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + (toClient ? "to the client" : "to the server"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        reg.codec().encode(buf, payload);
        T decoded = reg.codec().decode(buf);
        reg.handler().handle(decoded, new IPayloadContext() {
            @Override public Player player() { return receiver; }

            // Runs the task at once on the calling thread; NeoForge queues it for the main thread.
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
