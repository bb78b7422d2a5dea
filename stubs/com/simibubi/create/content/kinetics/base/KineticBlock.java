// Stand-in for Create's KineticBlock: the base block of rotating components.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.Block;

public abstract class KineticBlock extends Block implements IRotate {
    protected KineticBlock(Properties properties) { super(properties); }
}
