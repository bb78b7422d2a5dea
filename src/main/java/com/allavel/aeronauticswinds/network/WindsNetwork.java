/*
 * Registers the mod's network payloads with their codecs and handlers when the payload
 * registration event fires, under the protocol version string passed to the registrar.
 */
package com.allavel.aeronauticswinds.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class WindsNetwork {
    private WindsNetwork() {}

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar reg = event.registrar("1");
        // These four payloads go server to client only; clients never send them.
        reg.playToClient(WindOverridePayload.TYPE, WindOverridePayload.CODEC, WindOverridePayload::handle);
        reg.playToClient(WeatherRegionPayload.TYPE, WeatherRegionPayload.CODEC, WeatherRegionPayload::handle);
        reg.playToClient(WindModePayload.TYPE, WindModePayload.CODEC, WindModePayload::handle);
        reg.playToClient(SeasonSyncPayload.TYPE, SeasonSyncPayload.CODEC, SeasonSyncPayload::handle);
        // Glider state is registered in both directions, so either side may send it and its
        // handler can run on the client or the server.
        reg.playBidirectional(GliderStatePayload.TYPE, GliderStatePayload.CODEC, GliderStatePayload::handle);
    }
}
