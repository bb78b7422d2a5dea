// Stand-in for FML's ModList: which mods are loaded (this mod and the ones stubs/ stands in for).
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /**
     * Fixed set here; FML reports actually loaded mods.
     */
    private static final Set<String> LOADED = Set.of("minecraft", "neoforge", "aeronauticswinds", "create", "sable", "simulated", "ponder");

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return LOADED.contains(modId); }
}
