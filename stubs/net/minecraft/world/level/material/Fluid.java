// Stand-in for Minecraft's Fluid: empty, water or lava, with a source and a flowing form.
package net.minecraft.world.level.material;

public class Fluid {
    private final boolean source;
    private FluidState state;

    public Fluid(boolean source) { this.source = source; }

    public boolean isSource() { return source; }

    public FluidState defaultFluidState() {
        if (state == null) state = new FluidState(this);
        return state;
    }
}
