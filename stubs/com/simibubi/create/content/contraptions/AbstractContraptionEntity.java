// Stand-in for Create's AbstractContraptionEntity: the entity that carries a contraption's blocks.
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractContraptionEntity extends Entity {
    protected Contraption contraption;

    protected AbstractContraptionEntity(EntityType<?> type, Level level) { super(type, level); }

    public Contraption getContraption() { return contraption; }

    protected void setContraption(Contraption contraption) { this.contraption = contraption; }

    /** The stand-in's contraption entity does not fall or move on its own. */
    @Override
    public void tick() { tickCount++; }
}
