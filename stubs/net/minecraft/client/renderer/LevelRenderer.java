// Stand-in for Minecraft's LevelRenderer: one level frame as a sequence of RenderLevelStageEvents, drawing entities, block entities and particles between them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

public class LevelRenderer {
    private final Minecraft minecraft;
    private final RenderBuffers renderBuffers;
    private int ticks;
    private int allChangedCount;

    public LevelRenderer(Minecraft minecraft, RenderBuffers renderBuffers) {
        this.minecraft = minecraft;
        this.renderBuffers = renderBuffers;
    }

    /** Asks for every chunk to be rebuilt (block tints are recomputed then); the stand-in counts the requests. */
    public void allChanged() { allChangedCount++; }

    public void tick() { ticks++; }

    public void renderLevel(DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer,
                            Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        ClientLevel level = minecraft.level;
        if (level == null) return;
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        int chunks = minecraft.options.getEffectiveRenderDistance();
        float far = chunks * 16.0F;
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        PoseStack pose = new PoseStack();
        Vec3 cam = camera.getPosition();

        FogRenderer.setupColor(camera, partialTick, level, chunks, 0.0F);
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_SKY, far, false, partialTick);
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_TERRAIN, Math.max(far, 32.0F), false, partialTick);
        // No chunk geometry is drawn here, so the block stages fire back to back; the game draws
        // each block layer before its stage.
        stage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);

        for (Entity entity : level.getAllEntities()) {
            if (entity.isRemoved() || (entity == camera.getEntity() && !camera.isDetached())) continue;
            double x = Mth.lerp(partialTick, entity.xo, entity.getX()) - cam.x;
            double y = Mth.lerp(partialTick, entity.yo, entity.getY()) - cam.y;
            double z = Mth.lerp(partialTick, entity.zo, entity.getZ()) - cam.z;
            // Entities are drawn full-bright and without frustum or distance culling here; the
            // game passes each one's packed light and skips those out of view.
            minecraft.getEntityRenderDispatcher().render(entity, x, y, z, entity.getYRot(), partialTick, pose, buffers, LightTexture.FULL_BRIGHT);
        }
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);

        minecraft.getBlockEntityRenderDispatcher().prepare(level, camera, minecraft.hitResult);
        ChunkPos center = new ChunkPos(BlockPos.containing(cam));
        for (int cx = center.x - chunks; cx <= center.x + chunks; cx++) {
            for (int cz = center.z - chunks; cz <= center.z + chunks; cz++) {
                for (BlockEntity be : level.blockEntitiesIn(new ChunkPos(cx, cz))) {
                    minecraft.getBlockEntityRenderDispatcher().render(be, partialTick, pose, buffers);
                }
            }
        }
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);

        minecraft.particleEngine.render(camera, partialTick);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, frustumMatrix, projectionMatrix, deltaTracker, camera);
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose, Matrix4f modelView, Matrix4f projection,
                       DeltaTracker deltaTracker, Camera camera) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, this, pose, modelView, projection, ticks, deltaTracker, camera));
    }
}
