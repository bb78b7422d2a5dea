// Stand-in for Ponder's PonderIndex: the plugins added, and the scenes they register when the index is (re)built.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.foundation.registration.GenericPonderSceneRegistrationHelper;
import net.createmod.ponder.foundation.registration.PonderSceneRegistry;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final PonderSceneRegistry SCENES = new PonderSceneRegistry();

    private PonderIndex() {}

    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }

    public static List<PonderPlugin> getPlugins() { return List.copyOf(PLUGINS); }

    /** Each plugin's registerScenes, with a helper that files under the plugin's mod id. */
    public static void registerAll() {
        for (PonderPlugin plugin : PLUGINS) plugin.registerScenes(new GenericPonderSceneRegistrationHelper(plugin.getModId(), SCENES));
    }

    public static PonderSceneRegistry getSceneAccess() { return SCENES; }
}
