// Stand-in for Create's ControlledContraptionEntity: a contraption turned by a block (a bearing) at its controller position.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ControlledContraptionEntity extends AbstractContraptionEntity {
    public static final EntityType<ControlledContraptionEntity> TYPE =
            new EntityType<>("contraption", ControlledContraptionEntity::new, 1.0F, 1.0F);

    protected BlockPos controllerPos;
    protected Direction.Axis rotationAxis;
    protected float angle;

    public ControlledContraptionEntity(EntityType<?> type, Level level) { super(type, level); }

    public static ControlledContraptionEntity create(Level level, BlockPos controllerPos, Contraption contraption) {
        ControlledContraptionEntity entity = new ControlledContraptionEntity(TYPE, level);
        entity.controllerPos = controllerPos;
        entity.setContraption(contraption);
        if (contraption.anchor != null) entity.setPos(contraption.anchor.getX(), contraption.anchor.getY(), contraption.anchor.getZ());
        return entity;
    }

    public void setRotationAxis(Direction.Axis axis) { this.rotationAxis = axis; }

    public void setAngle(float angle) { this.angle = angle; }

    public float getAngle() { return angle; }
}
