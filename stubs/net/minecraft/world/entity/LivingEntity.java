// Stand-in for Minecraft's LivingEntity: health, equipment, effects, elytra flight; fall and incoming-damage events as NeoForge posts them.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    /** Body yaw now and at the start of the tick; the body turns with the head in the stand-in. */
    public float yBodyRot;
    public float yBodyRotO;
    private float health = 20.0F;
    private boolean fallFlying;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }

    /**
     * Fixed at 20, where Minecraft reads it from the max-health attribute.
     */
    public float getMaxHealth() { return 20.0F; }

    public boolean isFallFlying() { return fallFlying; }

    /** The stand-in's switch for elytra flight (the game sets this from the elytra and jump key). */
    public void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // Only a weaker amplifier is refused and otherwise the old effect is replaced outright,
        // with no duration merge, applicability check or effect event as in Minecraft.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    // ---- damage ----

    /** Posts LivingIncomingDamageEvent; a cancelled event or a non-positive amount deals nothing. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Armour, resistance and invulnerability ticks do not reduce the amount here, unlike
        // Minecraft's hurt.
        if (level.isClientSide() || !isAlive() || amount <= 0) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled() || event.getAmount() <= 0) return false;
        setHealth(health - event.getAmount());
        return true;
    }

    /** Posts LivingFallEvent, then takes (distance - 3) x multiplier damage, rounded up. */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        int damage = Mth.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    @Override
    protected void onLand() {
        float distance = fallDistance;
        super.onLand();
        if (!level.isClientSide()) causeFallDamage(distance, 1.0F, damageSources().fall());
    }

    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        super.tick();
        yBodyRot = getYRot();
        activeEffects.values().removeIf(effect -> !effect.tick());
    }
}
