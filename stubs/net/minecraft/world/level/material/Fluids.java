// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under their ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid(false));
    public static final Fluid WATER = Registry.register(BuiltInRegistries.FLUID, "water", new Fluid(true));
    public static final Fluid FLOWING_WATER = Registry.register(BuiltInRegistries.FLUID, "flowing_water", new Fluid(false));
    public static final Fluid LAVA = Registry.register(BuiltInRegistries.FLUID, "lava", new Fluid(true));
    public static final Fluid FLOWING_LAVA = Registry.register(BuiltInRegistries.FLUID, "flowing_lava", new Fluid(false));

    private Fluids() {}
}
