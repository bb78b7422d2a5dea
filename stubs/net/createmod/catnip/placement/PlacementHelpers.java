// Stand-in for Catnip's PlacementHelpers: the registered placement helpers, by id.
package net.createmod.catnip.placement;

import java.util.ArrayList;
import java.util.List;

public final class PlacementHelpers {
    private static final List<IPlacementHelper> HELPERS = new ArrayList<>();

    private PlacementHelpers() {}

    /** Registers a helper; the id is what get() takes. */
    public static synchronized int register(IPlacementHelper helper) {
        HELPERS.add(helper);
        return HELPERS.size() - 1;
    }

    public static IPlacementHelper get(int id) {
        if (id < 0 || id >= HELPERS.size()) throw new ArrayIndexOutOfBoundsException("id " + id + " for placement helper not known");
        return HELPERS.get(id);
    }

    public static List<IPlacementHelper> all() { return List.copyOf(HELPERS); }
}
