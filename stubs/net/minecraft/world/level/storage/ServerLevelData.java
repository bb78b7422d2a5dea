// Stand-in for Minecraft's ServerLevelData: the weather timers the server keeps.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends LevelData {
    void setRaining(boolean raining);

    void setThundering(boolean thundering);

    int getRainTime();

    void setRainTime(int ticks);

    int getThunderTime();

    void setThunderTime(int ticks);
}
