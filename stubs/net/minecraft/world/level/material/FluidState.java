// Stand-in for Minecraft's FluidState.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }

    public boolean isSource() { return fluid.isSource(); }

    public boolean is(TagKey<Fluid> tag) {
        var id = BuiltInRegistries.FLUID.getKey(fluid);
        return id != null && tag.contains(id);
    }
}
