// Stand-in for Sable's ServerLevelPlot: the server-side plot of chunks holding a ServerSubLevel's blocks.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.server.level.ServerLevel;

public class ServerLevelPlot extends LevelPlot {
    public ServerLevelPlot(ServerSubLevel subLevel, ServerLevel level, int plotX, int plotZ) {
        super(subLevel, level, plotX, plotZ);
    }

    @Override
    public ServerSubLevel getSubLevel() {
        return (ServerSubLevel) super.getSubLevel();
    }
}
