// Stand-in for Sable's BlockEntitySubLevelActor: a block entity that links its sub-level to others (e.g. bearings).
package dev.ryanhcode.sable.api.block;

import dev.ryanhcode.sable.sublevel.SubLevel;

public interface BlockEntitySubLevelActor {
    /** Sub-levels this block entity is connected to, or null when it has none. */
    default Iterable<SubLevel> sable$getConnectionDependencies() {
        return null;
    }
}
