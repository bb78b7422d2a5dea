// Stand-in for Minecraft's RegistryFriendlyByteBuf: the FriendlyByteBuf handed to play-phase payload codecs (registry access left out).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
