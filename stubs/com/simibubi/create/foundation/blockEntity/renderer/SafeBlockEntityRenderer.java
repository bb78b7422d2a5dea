// Stand-in for Create's SafeBlockEntityRenderer: skips block entities that lost their level or block, then calls renderSafe.
package com.simibubi.create.foundation.blockEntity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class SafeBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    @Override
    public final void render(T blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        if (isInvalid(blockEntity)) return;
        renderSafe(blockEntity, partialTicks, poseStack, bufferSource, light, overlay);
    }

    protected abstract void renderSafe(T blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource,
                                       int light, int overlay);

    public boolean isInvalid(T blockEntity) { return !blockEntity.hasLevel() || blockEntity.getBlockState().isAir(); }
}
