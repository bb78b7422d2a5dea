/*
 * Overrides the player model's pose at the end of its animation setup whenever WindGliderManager
 * reports the entity as gliding, and leaves vanilla posing untouched otherwise. The legs get a
 * fixed tuck, the arms are raised forward and split by the glider's bank angle, and the torso and
 * head follow the player's pitch. Each outer skin layer is then copied from the limb it covers, so
 * the overlays move with the rotated limbs.
 */
package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.sky.WindGliderManager;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Poses the player model while the player is gliding.
 */
@Mixin(PlayerModel.class)
public abstract class MixinPlayerModel<T extends LivingEntity> extends HumanoidModel<T> {

    /**
     * Outer skin layers of PlayerModel, shadowed so they can be re-synced after the parts they
     * cover are rotated.
     */
    @Shadow @Final public ModelPart leftSleeve;
    @Shadow @Final public ModelPart rightSleeve;
    @Shadow @Final public ModelPart leftPants;
    @Shadow @Final public ModelPart rightPants;
    @Shadow @Final public ModelPart jacket;

    protected MixinPlayerModel(ModelPart root) { super(root); }

    /**
     * Runs at TAIL, so these rotations overwrite whatever setupAnim computed, and any overlay that
     * method already copied must be copied again below.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void aeronauticswinds$applyGliderPose(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (!WindGliderManager.isGliding(entity)) return;

        float flightPitch = entity.getXRot();

        // Legs: short streamlined tuck, trailing slightly backwards.
        float legCurl = (float) Math.toRadians(20);
        this.rightLeg.xRot = legCurl;
        this.leftLeg.xRot = legCurl;
        this.rightLeg.yRot = 0.0f;
        this.leftLeg.yRot = 0.0f;
        this.rightLeg.zRot = 0.04f;
        this.leftLeg.zRot = -0.04f;
        this.rightPants.copyFrom(this.rightLeg);
        this.leftPants.copyFrom(this.leftLeg);

        // Arms raised forward, offset by the current bank angle.
        final float bankAngle = WindGliderManager.getBankAngle(entity, 1f);
        // Only 15% of the bank angle reaches the arms, applied in opposite directions: a bank of
        // 20 gives 3 degrees, putting the right arm at -122 degrees and the left at -128.
        float bankModulation = (float) Math.toRadians(bankAngle * 0.15f);
        this.rightArm.xRot = (float) Math.toRadians(-125) + bankModulation;
        this.leftArm.xRot = (float) Math.toRadians(-125) - bankModulation;
        this.rightArm.yRot = (float) Math.toRadians(-10);
        this.leftArm.yRot = (float) Math.toRadians(10);
        this.rightArm.zRot = (float) Math.toRadians(6);
        this.leftArm.zRot = (float) Math.toRadians(-6);
        this.rightSleeve.copyFrom(this.rightArm);
        this.leftSleeve.copyFrom(this.leftArm);

        // Torso follows the player's pitch, clamped to a small band.
        final float bodyPitch = (float) Math.toRadians(Mth.clamp(flightPitch * 0.18f, -6f, 18f));
        // Pitch is scaled by 0.18 and then clamped: a pitch of 90 gives 16.2 degrees, while -90
        // gives -16.2 and is held at -6.
        this.body.xRot = bodyPitch;
        this.jacket.copyFrom(this.body);

        // The head is not clamped: pitch 0 tilts it -10 degrees, and pitch 30 gives 11.
        this.head.xRot = (float) Math.toRadians(flightPitch * 0.70f - 10f);
        this.hat.copyFrom(this.head);
    }
}
