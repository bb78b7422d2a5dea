/*
 * Player render layer that draws a glider item on the player's model, plus a static handler that
 * replaces first-person hands while gliding. The layer asks WindGliderManager whether the player
 * is gliding. If so, it reposes the parent model's limbs and body and draws the active glider
 * large, tilted by pitch and bank; otherwise it draws the equipped glider small, anchored to the
 * body. The first-person handler draws the glider in front of the camera with both hands on
 * handles, sharing the same bank source.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.sky.WindGliderManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderHandEvent;

public final class WindRiderGliderLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public WindRiderGliderLayer(
            final RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(
            final PoseStack pose, final MultiBufferSource buffers, final int light,
            final AbstractClientPlayer player,
            final float limbSwing, final float limbSwingAmount, final float partialTick,
            final float ageInTicks, final float netHeadYaw, final float headPitch) {

        if (player.isInvisible()) return;

        // While gliding the active glider stack is used, otherwise the equipped one; an empty
        // stack means there is nothing to draw.
        final boolean flying = WindGliderManager.isGliding(player);
        final ItemStack rider = flying
                ? WindGliderManager.getGliderStack(player)
                : WindGliderManager.getEquippedGliderStack(player);
        if (rider.isEmpty()) return;

        final PlayerModel<AbstractClientPlayer> model = getParentModel();

        if (flying) {
            final float bank = WindGliderManager.getBankAngle(player, partialTick);
            final float pitch = player.getXRot();

            // Both legs trail 20 degrees back with a slight outward splay of 0.04 rad in opposite
            // directions.
            final float legTrail = (float) Math.toRadians(20.0);
            model.rightLeg.xRot = legTrail;
            model.leftLeg.xRot = legTrail;
            model.rightLeg.yRot = 0f;
            model.leftLeg.yRot = 0f;
            model.rightLeg.zRot = 0.04f;
            model.leftLeg.zRot = -0.04f;
            // The overlay parts (pants, sleeves, jacket) copy their base part after each change so
            // skin layers stay aligned with the limbs.
            model.rightPants.copyFrom(model.rightLeg);
            model.leftPants.copyFrom(model.leftLeg);

            // The bank shifts the two arms in opposite directions: a 30 degree bank gives 4.5
            // degrees, so the right arm sits at -120.5 and the left at -129.5, with -125 raising
            // both overhead.
            final float bankArmOffset = (float) Math.toRadians(bank * 0.15f);
            model.rightArm.visible = true;
            model.leftArm.visible = true;
            model.rightArm.xRot = (float) Math.toRadians(-125.0) + bankArmOffset;
            model.leftArm.xRot = (float) Math.toRadians(-125.0) - bankArmOffset;
            model.rightArm.yRot = (float) Math.toRadians(-10.0);
            model.leftArm.yRot = (float) Math.toRadians(10.0);
            model.rightArm.zRot = (float) Math.toRadians(6.0);
            model.leftArm.zRot = (float) Math.toRadians(-6.0);
            model.rightSleeve.copyFrom(model.rightArm);
            model.leftSleeve.copyFrom(model.leftArm);
            // Sleeve visibility is set from the player's skin-part settings after the rotation
            // copy.
            model.rightSleeve.visible =
                    player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE);
            model.leftSleeve.visible =
                    player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE);
            // Body lean is pitch*0.18 clamped to [-6, 18] degrees: looking straight down (90)
            // gives 16.2, and looking up at -60 gives -10.8, clamped to -6.
            model.body.xRot = (float) Math.toRadians(Mth.clamp(pitch * 0.18f, -6f, 18f));
            model.jacket.copyFrom(model.body);
        }

        pose.pushPose();

        if (flying) {
            final float bank = WindGliderManager.getBankAngle(player, partialTick);
            final float pitch = player.getXRot();
            // Position the glider, then tilt it with the player's pitch and bank.
            final float diveTilt = Mth.clamp(pitch * 0.22f, -10f, 22f);
            pose.translate(0f, -0.4687f, 0.4491f);
            pose.mulPose(Axis.XP.rotationDegrees(diveTilt));
            pose.mulPose(Axis.ZP.rotationDegrees(bank));
            pose.mulPose(Axis.ZP.rotationDegrees(180f));
            pose.scale(1.35f, 1.35f, 1.35f);
        } else {
            // The stowed glider is anchored to the body part's transform, so it follows any body
            // rotation set on the model.
            model.body.translateAndRotate(pose);
            pose.translate(0f, 0.32f, 0.245f);
            pose.mulPose(Axis.ZP.rotationDegrees(180f));
            pose.mulPose(Axis.XP.rotationDegrees(90f));
            pose.scale(0.45f, 0.45f, 0.45f);
        }

        // ItemDisplayContext.NONE applies no per-context item transform, so the pose stack alone
        // places the item.
        Minecraft.getInstance().getItemRenderer().renderStatic(
                player, rider, ItemDisplayContext.NONE, false,
                pose, buffers, player.level(), light, OverlayTexture.NO_OVERLAY, player.getId());

        // Balances the push above so later layers start from the unmodified pose.
        pose.popPose();
    }

    /**
     * Cancels vanilla hand rendering for both hands while the player is gliding and not a
     * spectator, but draws only on the main-hand event so the glider is not drawn twice.
     */
    public static void renderFirstPersonHandles(final RenderHandEvent event) {
        final Minecraft mc = Minecraft.getInstance();
        final AbstractClientPlayer player = mc.player;
        if (player == null || !WindGliderManager.isGliding(player) || player.isSpectator()) return;

        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        final ItemStack glider = WindGliderManager.getGliderStack(player);
        // Reached after cancellation, so an empty glider stack leaves the first-person view with
        // no hands at all.
        if (glider.isEmpty()) return;

        final PoseStack pose = event.getPoseStack();
        final MultiBufferSource buffers = event.getMultiBufferSource();
        final int light = event.getPackedLight();

        // Uses the full-tick bank value scaled to 45 percent and rolls against it, so a 30 degree
        // bank becomes a 13.5 degree counter-roll.
        final float bank = WindGliderManager.getBankAngle(player, 1.0f) * 0.45f;
        final float pitch = player.getXRot();
        // sin(tickCount*0.15)*0.6 stays within ±0.6 with a period of about 42 ticks; the translate
        // scales it by 0.003, giving a bob of at most 0.0018.
        final float flutter = Mth.sin(player.tickCount * 0.15f) * 0.6f;

        pose.pushPose();
        // Kite floats below the crosshair in the lower-center of view
        pose.translate(0f, -0.1f + flutter * 0.003f, -0.22f);
        // Tilt slightly against the view pitch
        pose.mulPose(Axis.XP.rotationDegrees(4f - pitch * 0.08f));
        pose.mulPose(Axis.ZP.rotationDegrees(-bank));
        pose.scale(0.85f, 0.85f, 0.85f);
        mc.getItemRenderer().renderStatic(
                player, glider, ItemDisplayContext.NONE, false,
                pose, buffers, player.level(), light, OverlayTexture.NO_OVERLAY, player.getId());

        // Hands: left arm at x=-0.70, right arm mirrored at x=+0.70
        final EntityRenderer<? super AbstractClientPlayer> renderer =
                mc.getEntityRenderDispatcher().getRenderer(player);
        // Hands are drawn only for a PlayerRenderer; any other renderer shows just the glider.
        if (renderer instanceof PlayerRenderer playerRenderer) {
            // Left hand on left handle
            pose.pushPose();
            // Each hand pose nests inside the glider's transform, so the hands bank and bob with
            // it, and their 0.85 scale compounds with the outer one to about 0.72.
            pose.translate(-0.70f, -0.42f, -0.38f);
            pose.mulPose(Axis.XP.rotationDegrees(55f));
            pose.mulPose(Axis.YP.rotationDegrees(32f));
            pose.mulPose(Axis.ZP.rotationDegrees(-24f));
            pose.scale(0.85f, 0.85f, 0.85f);
            playerRenderer.renderLeftHand(pose, buffers, light, player);
            pose.popPose();

            // Right hand on right handle, mirroring the left hand's offset and Y/Z rotations
            pose.pushPose();
            pose.translate(0.70f, -0.42f, -0.38f);
            pose.mulPose(Axis.XP.rotationDegrees(55f));
            pose.mulPose(Axis.YP.rotationDegrees(-32f));
            pose.mulPose(Axis.ZP.rotationDegrees(24f));
            pose.scale(0.85f, 0.85f, 0.85f);
            playerRenderer.renderRightHand(pose, buffers, light, player);
            pose.popPose();
        }

        // Closes the outer push, restoring the event's pose stack for any later hand rendering.
        pose.popPose();
    }
}
