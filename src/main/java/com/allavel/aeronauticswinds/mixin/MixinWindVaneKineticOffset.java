package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.blockentity.WindVaneBlockEntity;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Uses the Wind Vane's {@link WindVaneBlockEntity#getAngle()} as the Y-axis rotation angle
 * offset of the vane itself and of a column of Y-axis kinetic blocks below it.
 */
@Mixin(value = KineticBlockEntity.class, remap = false)
public abstract class MixinWindVaneKineticOffset {

    @Inject(method = "getRotationAngleOffset", at = @At("RETURN"), cancellable = true)
    private void aeronauticswinds$windVaneAngleOffset(Direction.Axis axis, CallbackInfoReturnable<Integer> cir) {
        // Only the Y-axis offset is changed; other axes keep the value returned by the original
        // method.
        if (axis != Direction.Axis.Y) return;
        KineticBlockEntity self = (KineticBlockEntity) (Object) this;
        if (self instanceof WindVaneBlockEntity owner) {
            // The angle is negated and rounded because the offset is an integer; an angle of 45.6
            // becomes -46.
            cir.setReturnValue(Math.round(-owner.getAngle()));
        } else {
            // Walk up through a column of Y-axis kinetic blocks (at most 32) looking for a
            // vane; the first block that isn't one ends the search.
            Level level = self.getLevel();
            if (level == null) return;
            BlockPos.MutableBlockPos cursor = self.getBlockPos().mutable();
            // The scan is capped at 32 blocks above, so a taller shaft never finds its vane.
            for (int i = 0; i < 32; i++) {
                cursor.move(Direction.UP);
                BlockEntity be = level.getBlockEntity(cursor);
                if (be instanceof WindVaneBlockEntity vane) {
                    cir.setReturnValue(Math.round(-vane.getAngle()));
                    return;
                }
                // A gap, a non-kinetic block or a block turning on another axis breaks the chain,
                // keeping the original offset.
                if (!(be instanceof KineticBlockEntity kbe)) return;
                if (!(kbe.getBlockState().getBlock() instanceof IRotate rotate)) return;
                if (rotate.getRotationAxis(kbe.getBlockState()) != Direction.Axis.Y) return;
            }
        }
    }
}
