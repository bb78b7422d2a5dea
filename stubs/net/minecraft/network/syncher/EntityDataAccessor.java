// Stand-in for Minecraft's EntityDataAccessor: an id and serializer naming one synced entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    public int getId() { return id; }
}
