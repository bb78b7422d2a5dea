// Stand-in for Minecraft's GameRenderer: one frame = camera set-up (ViewportEvent.ComputeCameraAngles), the level, the first-person hands (RenderHandEvent), then the HUD.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance PARTICLE = new ShaderInstance("particle");
    private static final double PICK_RANGE = 4.5;

    private final Minecraft minecraft;
    private final RenderBuffers renderBuffers;
    private final Camera mainCamera = new Camera();
    private GuiGraphics lastGuiGraphics;
    private float cameraRoll;
    private int frames;

    public GameRenderer(Minecraft minecraft, RenderBuffers renderBuffers) {
        this.minecraft = minecraft;
        this.renderBuffers = renderBuffers;
    }

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }

    public static ShaderInstance getParticleShader() { return PARTICLE; }

    public Camera getMainCamera() { return mainCamera; }

    /** Once per client tick. */
    public void tick() { mainCamera.tick(); }

    /** Sets Minecraft.hitResult to the first solid block along the camera entity's view, within reach (or a miss). */
    public void pick(float partialTick) {
        Entity viewer = minecraft.getCameraEntity();
        if (viewer == null || minecraft.level == null) return;
        Vec3 eye = new Vec3(viewer.getX(), viewer.getEyeY(), viewer.getZ());
        Vec3 look = viewer.getLookAngle();
        BlockPos previous = BlockPos.containing(eye);
        // Steps 0.05 blocks at a time and stops at the first non-air block, whatever its shape;
        // the game ray-casts against block outlines and can also hit entities.
        for (double d = 0.0; d <= PICK_RANGE; d += 0.05) {
            Vec3 at = eye.add(look.scale(d));
            BlockPos pos = BlockPos.containing(at);
            if (!minecraft.level.getBlockState(pos).isAir()) {
                minecraft.hitResult = new BlockHitResult(at, faceBetween(previous, pos, look), pos, false);
                return;
            }
            previous = pos;
        }
        Vec3 end = eye.add(look.scale(PICK_RANGE));
        minecraft.hitResult = BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end));
    }

    private static Direction faceBetween(BlockPos from, BlockPos into, Vec3 look) {
        if (from.getY() != into.getY()) return from.getY() > into.getY() ? Direction.UP : Direction.DOWN;
        if (from.getX() != into.getX()) return from.getX() > into.getX() ? Direction.EAST : Direction.WEST;
        if (from.getZ() != into.getZ()) return from.getZ() > into.getZ() ? Direction.SOUTH : Direction.NORTH;
        return look.y < 0 ? Direction.UP : Direction.DOWN;
    }

    /**
     * One frame. What it drew stays readable until the next frame: {@link RenderBuffers#bufferSource()} vertex counts,
     * {@link BufferUploader#getDraws()}, the item renderer's items, and {@link #getLastGuiGraphics()}.
     */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        renderBuffers.bufferSource().clearCounts();
        BufferUploader.clearDraws();
        minecraft.getItemRenderer().clearRenderedItems();
        if (renderLevel && minecraft.level != null) renderLevel(deltaTracker);
        GuiGraphics graphics = new GuiGraphics(minecraft, renderBuffers.bufferSource());
        minecraft.gui.render(graphics, deltaTracker);
        graphics.flush();
        lastGuiGraphics = graphics;
        frames++;
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        pick(partialTick);
        Entity viewer = minecraft.getCameraEntity();
        if (viewer == null) return;
        CameraType type = minecraft.options.getCameraType();
        mainCamera.setup(minecraft.level, viewer, !type.isFirstPerson(), type.isMirrored(), partialTick);

        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(this, mainCamera,
                partialTick, mainCamera.getYRot(), mainCamera.getXRot(), 0.0F));
        mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        cameraRoll = angles.getRoll();

        PoseStack view = new PoseStack();
        view.mulPose(Axis.ZP.rotationDegrees(cameraRoll));
        Matrix4f frustum = new Matrix4f(view.last().pose()).rotate(mainCamera.rotation().conjugate(new Quaternionf()));
        float aspect = (float) minecraft.getWindow().getWidth() / minecraft.getWindow().getHeight();
        // Field of view is fixed at 70 degrees here, with no ViewportEvent.ComputeFov or view
        // bobbing; the game takes it from the options.
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0), aspect, 0.05F,
                minecraft.options.getEffectiveRenderDistance() * 64.0F);
        minecraft.levelRenderer.renderLevel(deltaTracker, false, mainCamera, this, frustum, projection);

        if (type.isFirstPerson() && minecraft.player != null) renderItemInHand(view, partialTick, minecraft.player);
    }

    /** Each hand: RenderHandEvent first; if nobody cancelled it, the held item, or the bare main arm. */
    private void renderItemInHand(PoseStack pose, float partialTick, LocalPlayer player) {
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            // Light is full-bright and swing and equip progress are zero here; the game passes the
            // player's packed light and current hand animation.
            RenderHandEvent event = NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, buffers, LightTexture.FULL_BRIGHT,
                    partialTick, player.getXRot(), 0.0F, 0.0F, stack));
            if (event.isCanceled()) continue;
            boolean main = hand == InteractionHand.MAIN_HAND;
            if (!stack.isEmpty()) {
                minecraft.getItemRenderer().renderStatic(player, stack,
                        main ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                        !main, pose, buffers, player.level(), LightTexture.FULL_BRIGHT, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, player.getId());
            } else if (main) {
                EntityRenderer<? super LocalPlayer> renderer = minecraft.getEntityRenderDispatcher().getRenderer(player);
                if (renderer instanceof PlayerRenderer playerRenderer) playerRenderer.renderRightHand(pose, buffers, LightTexture.FULL_BRIGHT, player);
            }
        }
        buffers.endBatch();
    }

    /** The HUD drawing of the last frame (strings drawn, rectangles filled). */
    public GuiGraphics getLastGuiGraphics() { return lastGuiGraphics; }

    /** The camera roll (degrees) the last frame used, after ViewportEvent.ComputeCameraAngles. */
    public float getCameraRoll() { return cameraRoll; }
}
