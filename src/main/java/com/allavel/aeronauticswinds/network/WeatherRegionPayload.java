/*
 * Carries the server's full list of region weather overrides for one level to a client, which
 * discards its own overrides and rebuilds them from this list. Each entry is written as
 * fixed-width fields, and the handler turns region indices back into world coordinates using the
 * client simulation's region size.
 */
package com.allavel.aeronauticswinds.network;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.weather.WeatherType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WeatherRegionPayload(List<RegionOverride> regions) implements CustomPacketPayload {
    /**
     * weatherOrdinal is a WeatherType ordinal, so both sides must have the enum in the same order;
     * remainingTicks is the time left when the server sent it.
     */
    public record RegionOverride(int rx, int rz, int weatherOrdinal, double intensity, int remainingTicks) {}

    public static final Type<WeatherRegionPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("aeronauticswinds", "weather_region"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WeatherRegionPayload> CODEC = StreamCodec.composite(
        ByteBufCodecs.collection(ArrayList::new, new StreamCodec<RegistryFriendlyByteBuf, RegionOverride>() {
            @Override public RegionOverride decode(RegistryFriendlyByteBuf buf) {
                return new RegionOverride(buf.readInt(), buf.readInt(), buf.readInt(), buf.readDouble(), buf.readInt());
            }
            @Override public void encode(RegistryFriendlyByteBuf buf, RegionOverride r) {
                buf.writeInt(r.rx());
                buf.writeInt(r.rz());
                buf.writeInt(r.weatherOrdinal());
                buf.writeDouble(r.intensity());
                buf.writeInt(r.remainingTicks());
            }
        }), WeatherRegionPayload::regions,
        WeatherRegionPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(WeatherRegionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Level level = context.player().level();
            WindsSim.Simulation sim = WindsSim.forLevel(level);
            long time = level.getGameTime();
            // Clearing first makes the payload the whole state: any region missing from the list
            // is dropped on the client.
            sim.weather.clearAllOverrides();
            for (RegionOverride r : payload.regions()) {
                // An ordinal outside the enum's range throws here.
                WeatherType type = WeatherType.values()[r.weatherOrdinal()];
                int wx = r.rx() * sim.weather.getRegionSize();
                int wz = r.rz() * sim.weather.getRegionSize();
                // Remaining ticks become a fresh duration from the client's own game time, so
                // expiry on the client counts from receipt.
                sim.setRegionWeather(wx, wz, type, r.intensity(), r.remainingTicks(), time);
            }
        });
    }
}
