// Stand-in for Minecraft's BlockEntityRenderDispatcher: finds a block entity's renderer and draws it relative to the camera.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final BlockEntityRendererProvider.Context context;
    public Level level;
    public Camera camera;
    public HitResult cameraHitResult;

    public BlockEntityRenderDispatcher(Font font, ItemRenderer itemRenderer, EntityRenderDispatcher entityRenderer) {
        this.context = new BlockEntityRendererProvider.Context(this, itemRenderer, entityRenderer, font);
    }

    public void prepare(Level level, Camera camera, HitResult cameraHitResult) {
        this.level = level;
        this.camera = camera;
        this.cameraHitResult = cameraHitResult;
    }

    /** The renderer for the block entity's type, made from its registered provider on first use; null if none was registered. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(blockEntity.getType(), t -> {
            BlockEntityRendererProvider<?> provider = BlockEntityRenderers.provider(t);
            return provider == null ? null : provider.create(context);
        });
    }

    /** Draws the block entity if it has a renderer and is near enough the camera (or always drawn off screen). */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null || !blockEntity.hasLevel() || camera == null) return;
        Vec3 cam = camera.getPosition();
        if (!renderer.shouldRenderOffScreen(blockEntity) && !renderer.shouldRender(blockEntity, cam)) return;
        BlockPos pos = blockEntity.getBlockPos();
        poseStack.pushPose();
        poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
        // Light is always full bright here; Minecraft passes the light level at the block's
        // position.
        renderer.render(blockEntity, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
