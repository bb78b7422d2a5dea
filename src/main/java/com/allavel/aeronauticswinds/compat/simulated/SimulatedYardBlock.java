package com.allavel.aeronauticswinds.compat.simulated;

import com.allavel.aeronauticswinds.block.YardBlock;

/**
 * The yard used when Simulated is loaded. Its sail rig is the rope-holding
 * {@link SimulatedSailRigBlockEntity} that SimulatedCompat creates for it.
 */
public class SimulatedYardBlock extends YardBlock {
    /**
     * Passes the properties unchanged to YardBlock; this class differs only by type.
     */
    public SimulatedYardBlock(Properties properties) {
        super(properties);
    }
}
