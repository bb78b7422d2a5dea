package com.allavel.aeronauticswinds.compat.simulated;

import com.allavel.aeronauticswinds.block.SailTackBlock;
import com.allavel.aeronauticswinds.sail.SailMaterial;

/**
 * The sail tack used when Simulated is loaded. Its block entity is the rope-holding
 * {@link SimulatedSailTackBlockEntity} that SimulatedCompat creates for it.
 */
public class SimulatedSailTackBlock extends SailTackBlock {
    /**
     * Passes both arguments unchanged to SailTackBlock, so this class differs from it only by
     * type.
     */
    public SimulatedSailTackBlock(SailMaterial material, Properties properties) {
        super(material, properties);
    }
}
