package com.allavel.aeronauticswinds.sky;

import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.network.GliderStatePayload;
import com.allavel.aeronauticswinds.registry.AWBlocks;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Tracks transient glider state (gliding, updraft, air brake, stamina, bank)
 * per living entity and handles deploying and stowing the glider.
 */
public final class WindGliderManager {

    public static final class GliderState {
        public boolean isGliding = false;
        public boolean inUpdraft = false;
        public double updraftLift = 0.0;
        public boolean isAirBraking = false;
        public float stamina = 1.0f;
        public long lastGlidedGameTime = 0L;

        public float bankAngle = 0.0f;
        public float prevBankAngle = 0.0f;
        public float targetBankAngle = 0.0f;

        public double currentGlideSpeed = 0.0;
        public int ticksSinceDeploy = 0;

        public boolean exhausted = false;
    }

    /**
     * Weak keys let an entity's state be dropped once the entity itself is no longer referenced,
     * so no explicit cleanup is needed on despawn. Synchronized, since the client and the
     * integrated server tick their entities on two threads.
     */
    private static final Map<LivingEntity, GliderState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    // --- Composite model wingtip offsets ---
    public static final double WINGTIP_MODEL_X = 1.9186553006146871;
    public static final double WINGTIP_MODEL_Y = 0.4125;
    public static final double WINGTIP_MODEL_Z = 0.5436553006146874;

    private WindGliderManager() {}

    public static GliderState getState(LivingEntity entity) {
        // Creates and stores a default state on first access, so read-only queries elsewhere use
        // STATES.get instead to avoid populating the map.
        return STATES.computeIfAbsent(entity, k -> new GliderState());
    }

    /** Returns true if the entity is actively gliding this tick. */
    public static boolean isGliding(LivingEntity entity) {
        if (entity == null) return false;
        GliderState s = STATES.get(entity);
        // The stored flag wins; the vanilla fall-flying fallback only counts while a usable glider
        // is equipped.
        if (s != null && s.isGliding) return true;
        // Fallback to vanilla flag; guard with glider presence so we don't
        // take over every elytra item.
        return entity.isFallFlying() && isEquipped(entity);
    }

    /**
     * Returns true if the entity has a usable WindRider in its chest slot or either hand.
     */
    public static boolean isEquipped(LivingEntity entity) {
        return !getEquippedGliderStack(entity).isEmpty();
    }

    /**
     * Returns the first usable WindRider in the chest slot, main hand or off hand,
     * or an empty stack.
     */
    public static ItemStack getEquippedGliderStack(LivingEntity entity) {
        if (entity == null) return ItemStack.EMPTY;
        ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.is(AWBlocks.WIND_RIDER.get()) && isValid(chest)) return chest;
        ItemStack main = entity.getMainHandItem();
        if (main.is(AWBlocks.WIND_RIDER.get()) && isValid(main)) return main;
        ItemStack off = entity.getOffhandItem();
        if (off.is(AWBlocks.WIND_RIDER.get()) && isValid(off)) return off;
        return ItemStack.EMPTY;
    }

    /**
     * Returns the first usable WindRider in the chest slot or either hand; if
     * inventory deployment is allowed, a player's main inventory is searched too.
     */
    public static ItemStack getGliderStack(LivingEntity entity) {
        if (entity == null) return ItemStack.EMPTY;
        ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.is(AWBlocks.WIND_RIDER.get()) && isValid(chest)) return chest;
        ItemStack main = entity.getMainHandItem();
        if (main.is(AWBlocks.WIND_RIDER.get()) && isValid(main)) return main;
        ItemStack off = entity.getOffhandItem();
        if (off.is(AWBlocks.WIND_RIDER.get()) && isValid(off)) return off;
        // Only players have a main inventory to search, and only when the config allows deploying
        // from it; the hotbar and armour order above still take priority.
        if (WindsConfig.COMMON.allowInventoryGliderDeploy.get()
                && entity instanceof Player player) {
            for (ItemStack stack : player.getInventory().items) {
                if (stack.is(AWBlocks.WIND_RIDER.get()) && isValid(stack)) return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /** Returns true if the glider item has durability left (not about to break). */
    private static boolean isValid(ItemStack stack) {
        // A stack one point short of breaking counts as unusable, e.g. max damage 100 allows
        // damage values 0 to 98.
        return stack.getDamageValue() < stack.getMaxDamage() - 1;
    }

    public static boolean isInWaterOrLiquid(LivingEntity entity) {
        if (entity == null) return false;
        return entity.isInWater()
                || entity.isUnderWater()
                || entity.isInWaterOrBubble()
                || entity.isSwimming()
                || entity.isInLava()
                || entity.isInFluidType();
    }

    public static boolean canDeploy(Player player) {
        if (player.onGround() || isInWaterOrLiquid(player)) return false;
        if (player.isPassenger() || player.isVehicle() || player.isSpectator()) return false;
        if (player.getAbilities().flying) return false;

        GliderState state = getState(player);
        // If we just ran out, lock out deployment until we recover a bit
        if (state.exhausted && WindsConfig.COMMON.enableGliderStamina.get()) return false;

        // Require a little stamina left, except in creative
        if (WindsConfig.COMMON.enableGliderStamina.get() && state.stamina <= 0.05f && !player.isCreative()) return false;

        if (getGliderStack(player).isEmpty()) return false;

        // Either falling fast enough or caught by a rising column of air.
        boolean hasFallDistance = player.fallDistance >= 1.4f && player.getDeltaMovement().y < 0.0;
        // A null weather sample is passed here; the flight tick passes the real sample, so the
        // deploy check may differ from in-flight detection.
        boolean inUpdraft = GliderUpdraftManager.evaluateUpdraft(player, player.level(), player.position(), null).active();

        return hasFallDistance || inUpdraft;
    }

    public static void deploy(Player player) {
        // Rechecked here so callers that skip canDeploy still cannot deploy in an invalid state.
        if (!canDeploy(player)) return;

        GliderState state = getState(player);
        state.isGliding = true;
        state.ticksSinceDeploy = 0;
        // Cleared on deploy so fall distance built up before opening never turns into fall damage.
        player.fallDistance = 0.0f;

        Vec3 vel = player.getDeltaMovement();
        double sinkRate = WindsConfig.COMMON.gliderSinkRate.get();
        double horizontalSpeed = Math.sqrt(vel.x * vel.x + vel.z * vel.z);
        double cruiseSpeed = WindsConfig.COMMON.gliderCruiseSpeed.get();

        // If nearly stationary, push forward along the look direction; otherwise keep
        // horizontal motion. In both cases the fall is damped and capped at the sink rate.
        if (horizontalSpeed < 0.15) {
            Vec3 look = player.getLookAngle();
            Vec3 horizLook = new Vec3(look.x, 0, look.z);
            // Looking straight up or down gives no horizontal direction, so velocity is left
            // unchanged in that case.
            if (horizLook.lengthSqr() > 1e-6) {
                horizLook = horizLook.normalize().scale(cruiseSpeed * 0.75);
                // Vertical speed is cut to 40% but never below minus the sink rate, e.g. vel.y
                // -1.0 with sink 0.1 becomes -0.1.
                player.setDeltaMovement(horizLook.x, Math.max(-sinkRate, vel.y * 0.4), horizLook.z);
            }
        } else {
            player.setDeltaMovement(vel.x, Math.max(-sinkRate, vel.y * 0.4), vel.z);
        }

        // Sound and the sync packet come only from the client, which drives state and tells the
        // server.
        if (player.level().isClientSide) {
            // Deployment sound
            player.level().playSound(player,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ARMOR_EQUIP_ELYTRA.value(), SoundSource.PLAYERS, 0.85f, 1.1f);

            // Notify the server
            PacketDistributor.sendToServer(new GliderStatePayload(
                    player.getId(), true, state.inUpdraft, state.isAirBraking, state.stamina));
        }
    }

    public static void stow(Player player) {
        GliderState state = getState(player);
        // Returns early so stowing twice does not replay the sound or resend the packet.
        if (!state.isGliding) return;

        state.isGliding = false;
        state.inUpdraft = false;
        state.updraftLift = 0.0;
        state.isAirBraking = false;
        // Recorded so wasGlidingRecently can report a short grace window after stowing.
        state.lastGlidedGameTime = player.level().getGameTime();

        if (player.level().isClientSide) {
            player.level().playSound(player,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.PLAYERS, 0.7f, 1.0f);

            PacketDistributor.sendToServer(new GliderStatePayload(
                    player.getId(), false, false, false, state.stamina));
        }
    }

    public static void toggle(Player player) {
        if (isGliding(player)) {
            stow(player);
        } else if (canDeploy(player)) {
            deploy(player);
        }
    }

    /**
     * Per-tick update for a single entity.
     */
    public static void tickEntity(LivingEntity entity) {
        GliderState state = getState(entity);

        // Saved before any update so getBankAngle can interpolate between the last two ticks.
        state.prevBankAngle = state.bankAngle;

        // Landing, entering liquid or mounting ends the glide with the same reset as stow, but
        // without its sound.
        if (entity.onGround() || isInWaterOrLiquid(entity) || entity.isPassenger()) {
            if (state.isGliding) {
                state.isGliding = false;
                state.inUpdraft = false;
                state.updraftLift = 0.0;
                state.isAirBraking = false;
                state.lastGlidedGameTime = entity.level().getGameTime();
                if (entity.level().isClientSide && entity instanceof Player lp) {
                    PacketDistributor.sendToServer(new GliderStatePayload(lp.getId(), false, false, false, state.stamina));
                }
            }
            entity.fallDistance = 0.0f;
            // Recover while grounded, in liquid or riding
            if (state.stamina < 1.0f) {
                // Recovers 0.04 per tick, so an empty bar refills in 25 ticks, about 1.25 seconds.
                state.stamina = Math.min(1.0f, state.stamina + 0.04f);
                if (state.stamina > 0.35f) state.exhausted = false;
            }
            return;
        }

        if (state.isGliding) {
            state.ticksSinceDeploy++;
            state.lastGlidedGameTime = entity.level().getGameTime();
            entity.fallDistance = 0.0f; // continuously prevent vanilla fall damage while gliding

            // Stamina drain (players only, not in creative)
            if (WindsConfig.COMMON.enableGliderStamina.get()) {
                if (entity instanceof Player p && !p.isCreative()) {
                    double durationSec = WindsConfig.COMMON.gliderStaminaDurationSeconds.get();
                    // drain over the configured duration (at least 5 seconds)
                    float drainPerTick = (float) (1.0 / (20.0 * Math.max(5.0, durationSec)));
                    state.stamina = Math.max(0.0f, state.stamina - drainPerTick);
                    if (state.stamina <= 0.0f) {
                        state.exhausted = true;
                        // Out of stamina: stow on the client
                        if (p.level().isClientSide) {
                            stow(p);
                        }
                    }
                }
            }

            // Compute target bank from sideways motion relative to the look direction
            Vec3 move = entity.getDeltaMovement();
            Vec3 look = entity.getLookAngle();
            // Horizontal vector perpendicular to the look direction; it is near zero when looking
            // straight up or down, hence the guard below.
            Vec3 right = new Vec3(-look.z, 0, look.x);
            double lateral = right.lengthSqr() < 1e-6 ? 0 : move.dot(right.normalize());
            // Sideways speed maps to 45 degrees per unit, capped at 25 degrees either way, e.g.
            // 0.3 lateral gives -13.5 degrees.
            float targetBank = (float) Mth.clamp(-lateral * 45.0, -25.0, 25.0);
            state.targetBankAngle = targetBank;
            // Smooth towards target
            state.bankAngle = Mth.lerp(0.3f, state.bankAngle, state.targetBankAngle);
        } else {
            // Not gliding: settle bank to neutral
            state.bankAngle = Mth.lerp(0.2f, state.bankAngle, 0f);
        }
    }

    public static float getBankAngle(LivingEntity entity, float partialTick) {
        GliderState s = STATES.get(entity);
        if (s == null) return 0f;
        // partialTick 0 returns last tick's bank and 1 returns the current one.
        return Mth.lerp(partialTick, s.prevBankAngle, s.bankAngle);
    }

    public static float getStamina(LivingEntity entity) {
        GliderState s = STATES.get(entity);
        // Entities with no state report full stamina.
        return s != null ? s.stamina : 1f;
    }

    public static boolean isAirBraking(LivingEntity entity) {
        GliderState s = STATES.get(entity);
        return s != null && s.isAirBraking;
    }

    public static void setAirBraking(LivingEntity entity, boolean braking) {
        getState(entity).isAirBraking = braking;
    }

    public static boolean isInUpdraft(LivingEntity entity) {
        GliderState s = STATES.get(entity);
        return s != null && s.inUpdraft;
    }

    public static double getUpdraftLift(LivingEntity entity) {
        GliderState s = STATES.get(entity);
        return s != null ? s.updraftLift : 0.0;
    }

    public static void setUpdraft(LivingEntity entity, boolean inUpdraft, double lift) {
        GliderState s = getState(entity);
        s.inUpdraft = inUpdraft;
        s.updraftLift = lift;
    }

    /**
     * Returns true if the entity was gliding recently (within last 1.5 seconds).
     */
    public static boolean wasGlidingRecently(LivingEntity entity) {
        GliderState s = STATES.get(entity);
        if (s == null) return false;
        if (s.isGliding) return true;
        long timeSince = entity.level().getGameTime() - s.lastGlidedGameTime;
        // 30 game ticks at 20 ticks per second; a negative gap, when game time is below the stored
        // time, counts as not recent.
        return timeSince >= 0 && timeSince <= 30; // ~1.5 seconds
    }

    /**
     * Applies state reported by a client; fall distance is cleared so gliding stays free of fall
     * damage on the server too.
     */
    public static void handleServerState(Player player, boolean isGliding, boolean inUpdraft, boolean isAirBraking, float stamina) {
        GliderState s = getState(player);
        s.isGliding = isGliding;
        s.inUpdraft = inUpdraft;
        s.isAirBraking = isAirBraking;
        s.stamina = stamina;
        if (isGliding) {
            player.fallDistance = 0.0f;
        }
    }

    public static void handleClientState(LivingEntity entity, boolean isGliding, boolean inUpdraft, boolean isAirBraking, float stamina) {
        GliderState s = getState(entity);
        s.isGliding = isGliding;
        s.inUpdraft = inUpdraft;
        s.isAirBraking = isAirBraking;
        s.stamina = stamina;
    }

    /**
     * Returns the offset from the entity's position to the given wingtip, applying
     * the glider model's scaling, bank roll, dive tilt, forward lean and body yaw.
     */
    public static Vec3 getWingtipLocalOffset(boolean isRightWing, float bodyYaw, float pitch, float bank) {
        // Dive tilt and forward lean grow with pitch but are capped asymmetrically, allowing more
        // tilt nose-down than nose-up.
        float diveTilt = Mth.clamp(pitch * 0.22f, -10f, 22f);
        float forwardLean = Mth.clamp(pitch * 0.18f, -8f, 18f);

        // Wingtip position in model space
        double x = isRightWing ? WINGTIP_MODEL_X : -WINGTIP_MODEL_X;
        double y = WINGTIP_MODEL_Y;
        double z = WINGTIP_MODEL_Z;

        // Model scale, applied before pitch/bank rotations
        x *= 1.35;
        y *= 1.35;
        z *= 1.35;

        // Mirror X and Y
        x = -x;
        y = -y;
        double s;

        double rad;
        // Bank roll around the Z axis
        rad = Math.toRadians(bank);
        double c = Math.cos(rad);
        s = Math.sin(rad);
        double nx = x * c - y * s;
        double ny = x * s + y * c;
        x = nx; y = ny;

        // Dive tilt around the X axis
        rad = Math.toRadians(diveTilt);
        c = Math.cos(rad);
        s = Math.sin(rad);
        ny = y * c - z * s;
        double nz = y * s + z * c;
        y = ny; z = nz;

        // Fixed down/forward offset
        y -= 0.4687;
        z += 0.4491;

        // Shift down by 1.501
        y -= 1.501;

        // Scale by 0.9375
        x *= 0.9375;
        y *= 0.9375;
        z *= 0.9375;

        // Mirror X and Y back
        x = -x;
        y = -y;

        // Forward lean around the X axis
        rad = Math.toRadians(forwardLean);
        c = Math.cos(rad);
        s = Math.sin(rad);
        ny = y * c - z * s;
        nz = y * s + z * c;
        y = ny; z = nz;

        // Partial body roll from the bank angle
        rad = Math.toRadians(bank * 0.35f);
        double c2 = Math.cos(rad);
        double s2 = Math.sin(rad);
        nx = x * c2 - y * s2;
        ny = x * s2 + y * c2;
        x = nx; y = ny;

        // Rotate around the Y axis by body yaw
        rad = Math.toRadians(180f - bodyYaw);
        double cosy = Math.cos(rad);
        double siny = Math.sin(rad);
        double nxb = x * cosy + z * siny;
        double nzb = -x * siny + z * cosy;
        x = nxb; z = nzb;

        return new Vec3(x, y, z);
    }

    /**
     * Returns world position of the specified wingtip, applying pitch, body yaw and
     * the partial-tick interpolated bank angle to the entity's interpolated position.
     */
    public static Vec3 getWingtipWorldPos(LivingEntity entity, boolean isRightWing, float partialTick) {
        if (entity == null) return Vec3.ZERO;
        // Uses interpolated position and body yaw so wingtip effects line up with the rendered
        // model between ticks.
        Vec3 pos = entity.getPosition(partialTick);
        float pitch = entity.getXRot();
        float bank = getBankAngle(entity, partialTick);
        // interpolated body yaw
        float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);

        Vec3 offset = getWingtipLocalOffset(isRightWing, bodyYaw, pitch, bank);
        return pos.add(offset);
    }
}
