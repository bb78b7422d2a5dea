/*
 * Carries an optional wind vector from server to client, where an empty value means the override
 * was cleared. The codec writes a presence flag followed by a length-prefixed list of doubles, and
 * the handler either applies the vector to the simulation for the receiving player's level or
 * clears its override.
 */
package com.allavel.aeronauticswinds.network;

import com.allavel.aeronauticswinds.WindsSim;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WindOverridePayload(Optional<double[]> override) implements CustomPacketPayload {
    public static final Type<WindOverridePayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("aeronauticswinds", "wind_override"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WindOverridePayload> CODEC = StreamCodec.composite(
        new StreamCodec<RegistryFriendlyByteBuf, Optional<double[]>>() {
            // Wire format: a boolean presence flag, then a varint count, then that many doubles;
            // vector (1, 0, 2) is true, 3, 1.0, 0.0, 2.0.
            @Override public Optional<double[]> decode(RegistryFriendlyByteBuf buf) {
                if (!buf.readBoolean()) return Optional.empty();
                // The length comes from the buffer, not a fixed 3, so the array size matches
                // whatever the sender wrote.
                int n = buf.readVarInt();
                double[] a = new double[n];
                for (int i = 0; i < n; i++) a[i] = buf.readDouble();
                return Optional.of(a);
            }
            @Override public void encode(RegistryFriendlyByteBuf buf, Optional<double[]> v) {
                if (v.isEmpty()) { buf.writeBoolean(false); return; }
                double[] a = v.get();
                buf.writeBoolean(true);
                buf.writeVarInt(a.length);
                for (double d : a) buf.writeDouble(d);
            }
        }, WindOverridePayload::override,
        WindOverridePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(WindOverridePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Level level = context.player().level();
            WindsSim.Simulation sim = WindsSim.forLevel(level);
            if (payload.override().isPresent()) {
                double[] v = payload.override().get();
                // A vector with fewer than three components is ignored, leaving the current
                // override in place rather than clearing it.
                if (v.length >= 3) sim.setWindOverrideVec(v[0], v[1], v[2]);
            } else {
                sim.clearWindOverride();
            }
        });
    }
}
