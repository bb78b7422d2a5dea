// Stand-in for Minecraft's RegistryFriendlyByteBuf: the FriendlyByteBuf handed to play-phase payload codecs (registry access left out).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
