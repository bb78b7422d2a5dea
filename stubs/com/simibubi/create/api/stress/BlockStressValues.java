// Stand-in for Create's BlockStressValues: stress impact and capacity per block, in SU per RPM.
package com.simibubi.create.api.stress;

import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleSupplier;

import net.minecraft.world.level.block.Block;

public final class BlockStressValues {
    public static final Values IMPACTS = new Values();
    public static final Values CAPACITIES = new Values();

    private BlockStressValues() {}

    public static double getImpact(Block block) { return IMPACTS.get(block); }

    public static double getCapacity(Block block) { return CAPACITIES.get(block); }

    /** Per-block values; blocks without one give 0. */
    public static final class Values {
        private final Map<Block, DoubleSupplier> values = new HashMap<>();

        public void register(Block block, DoubleSupplier value) { values.put(block, value); }

        public double get(Block block) {
            DoubleSupplier value = values.get(block);
            return value == null ? 0.0 : value.getAsDouble();
        }
    }
}
