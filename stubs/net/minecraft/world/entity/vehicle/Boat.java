// Stand-in for Minecraft's Boat: floats on water.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    public Boat(EntityType<? extends Boat> type, Level level) { super(type, level); }

    /**
     * Gravity is zero in water here; Minecraft's boat always has 0.04 and floats instead.
     */
    @Override protected double getDefaultGravity() { return isInWater() ? 0.0 : 0.04; }
}
