// Stand-in for Minecraft's LevelData: weather and time of a level.
package net.minecraft.world.level.storage;

public interface LevelData {
    boolean isRaining();

    boolean isThundering();
}
