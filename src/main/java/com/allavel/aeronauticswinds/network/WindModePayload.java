/*
 * Sends the server's wind-affects-everything config flag to a client as a single boolean and
 * stores it in WindModeState, where client-side levels read it.
 */
package com.allavel.aeronauticswinds.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-to-client sync of the globalWindAffectsAllContraptions toggle. */
public record WindModePayload(boolean affectsEverything) implements CustomPacketPayload {
    public static final Type<WindModePayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("aeronauticswinds", "wind_mode"));

    /**
     * The wire form is exactly one boolean; encode and decode each handle just that value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WindModePayload> CODEC =
        new StreamCodec<>() {
            @Override public WindModePayload decode(RegistryFriendlyByteBuf buffer) {
                return new WindModePayload(buffer.readBoolean());
            }

            @Override public void encode(RegistryFriendlyByteBuf buffer, WindModePayload payload) {
                buffer.writeBoolean(payload.affectsEverything);
            }
        };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Runs on the main thread via enqueueWork; each payload overwrites the cached flag, which
     * stays at its default false until the first one arrives.
     */
    public static void handle(WindModePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> WindModeState.setClientAffectsEverything(payload.affectsEverything));
    }
}
