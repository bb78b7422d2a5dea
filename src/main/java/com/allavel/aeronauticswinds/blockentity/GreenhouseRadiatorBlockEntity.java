/*
 * Turns a heat source below the block, or fuel burned inside it, into a heat bonus that Create
 * rotation scales up. It reports that bonus through the LIT block state, a comparator signal, chat
 * and goggle tooltips. Each tick advances the fan angle and the fuel timer, and every 20 ticks
 * updateThermalState takes the stronger of the block-below heat and the fixed fuel heat, then
 * applies the fan factor and radius. On the server that update also counts crops in the radius and
 * refreshes the comparator output. tryInsertFuel adds burn time and reruns the update at once, and
 * write/read carry every derived field so clients and reloads show the last scan.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * ==============================================================================
 * VENTILATED GREENHOUSE RADIATOR BLOCK ENTITY
 * ==============================================================================
 * 💎 Physical & Thermal Simulation Mechanics:
 * 1. Internal Combustion Thermal Emitter: Doubles as an active secondary heat source,
 * providing a +22.0°C base heat bonus while burning inserted fuel
 * (Coal, Charcoal, Coal Blocks, Magma Blocks, Blaze Rods, Blaze Cake, Lava Buckets).
 * 2. Circulation Network: Uses Create rotational speed to boost the heat bonus
 * by up to 35% and widen the circulation radius from 8 up to 18 meters.
 * 3. Overstress Handling: When the kinetic network is overstressed the fan stops
 * and the radius falls back to its base value.
 * ==============================================================================
 */
public class GreenhouseRadiatorBlockEntity extends KineticBlockEntity {

    public static final float STRESS_PER_RPM = 4.0f;

    /**
     * Remaining burn time in ticks; tryInsertFuel caps it at 72000 and tick lowers it by one, so
     * 20 ticks are one second of fuel.
     */
    private int fuelTicksRemaining = 0;
    /**
     * Last heat bonus after the fan factor; above 1.5 it counts as lit and drives the comparator
     * signal.
     */
    private double activeHeatBonusC = 0.0;
    /**
     * Crop-scan and circulation radius in blocks: 8 when idle, up to 18 with fan speed.
     */
    private double effectiveRadius = 8.0;
    private String heatSourceName = "None";
    private int protectedCropsCount = 0;
    /**
     * Comparator level from the last scan, kept so neighbours are notified only when it changes.
     */
    private int cachedComparatorSignal = 0;
    /**
     * Ticks until the next thermal scan; starting at 0 makes the first tick scan at once.
     */
    private int scanCooldown = 0;

    // Visual fan blades rotation tracking angles
    private float angle = 0.0F;
    /**
     * Angle from the previous tick, kept so getRenderAngle can interpolate between ticks.
     */
    private float prevAngle = 0.0F;

    public GreenhouseRadiatorBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.GREENHOUSE_RADIATOR.get(), pos, state);
    }

    @Override
    public float calculateStressApplied() {
        // The stress is this fixed value and does not change with heat, fuel or radius.
        return STRESS_PER_RPM;
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;

        // Update smooth animation interpolation angles
        this.prevAngle = this.angle;
        // Blades stop while overstressed; the signed speed keeps the turning direction, and 64 RPM
        // adds 24 to the angle per tick.
        if (!this.isOverStressed()) {
            this.angle += getSpeed() * 0.375F; // visual rotation factor
        }

        // Tick fuel burn down
        if (fuelTicksRemaining > 0) {
            fuelTicksRemaining--;
        }

        // Thermal evaluation scan every 1.0 seconds
        if (--scanCooldown <= 0) {
            scanCooldown = 20;
            updateThermalState();
        }
    }

    public float getRenderAngle(float partialTicks) {
        // A partialTicks of 0.5 gives the midpoint between last tick's angle and the current one.
        return Mth.lerp(partialTicks, prevAngle, angle);
    }

    private void updateThermalState() {
        if (level == null) return;

        // Evaluate Below Heat Source
        double baseHeat = 0.0;
        String source = "None";

        // Only the block directly below is checked as an outside heat source.
        BlockState belowState = level.getBlockState(worldPosition.below());
        double belowBonus = evaluateHeatSource(belowState);
        if (belowBonus > 0.0) {
            baseHeat = belowBonus;
            source = evaluateHeatSourceName(belowState);
        }

        // Override with Internal Combustion if present
        if (fuelTicksRemaining > 0) {
            double fuelBonus = 22.0;
            if (fuelBonus > baseHeat) {
                baseHeat = fuelBonus;
                source = "Internal Combustion";
            }
        }

        // Wind convection multiplier and radius update
        float rpm = Math.abs(getSpeed());
        double fanFactor = 1.0;

        // Example: 64 RPM gives fanFactor 1 + 0.224 = 1.224 and radius 8 + 5.12 = 13.12; from 100
        // RPM the boost caps at 0.35, and from 125 RPM the radius caps at 18.
        if (rpm > 0.0f && !isOverStressed()) {
            fanFactor = 1.0 + Math.min(0.35, rpm * 0.0035); // up to +35% boost
            this.effectiveRadius = Math.min(18.0, 8.0 + (rpm * 0.08));
        } else {
            this.effectiveRadius = 8.0;
        }

        // Example: fuel heat 22 at 100 RPM or more gives 22 × 1.35 = 29.7.
        this.activeHeatBonusC = (baseHeat * fanFactor);
        this.heatSourceName = source;

        // Update Blockstate LIT property
        boolean isLit = activeHeatBonusC > 1.5;
        BlockState currentState = getBlockState();
        if (currentState.hasProperty(com.allavel.aeronauticswinds.block.GreenhouseRadiatorBlock.LIT)) {
            boolean lit = currentState.getValue(com.allavel.aeronauticswinds.block.GreenhouseRadiatorBlock.LIT);
            // setBlock with flag 3 runs only when LIT really changes, so there is no block update
            // on every scan.
            if (lit != isLit) {
                level.setBlock(worldPosition, currentState.setValue(com.allavel.aeronauticswinds.block.GreenhouseRadiatorBlock.LIT, isLit), 3);
            }
        }

        // Redstone scan (Crop count)
        if (!level.isClientSide) {
            // Must come after activeHeatBonusC and effectiveRadius are set above, because
            // countEnclosedCrops reads both.
            int crops = countEnclosedCrops();
            // Clients show the count in the goggle tooltip, so a new count is sent to them.
            if (crops != this.protectedCropsCount) { this.protectedCropsCount = crops; sendData(); }
            int sig = 0;
            if (isLit) {
                // Example: 29.7 / 2.5 = 11.88, truncated to 11, plus 1 for any crop gives 12; the
                // clamp to 1..15 means a lit radiator always emits at least 1.
                sig = Math.max(1, Math.min(15, (int)(activeHeatBonusC / 2.5) + (protectedCropsCount > 0 ? 1 : 0)));
            }
            if (this.cachedComparatorSignal != sig) {
                this.cachedComparatorSignal = sig;
                level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
            }
        }
    }

    /**
     * Samples a square, not a circle, from 2 below to 4 above the block, counting crops and
     * saplings; it returns 0 while there is no heat.
     */
    private int countEnclosedCrops() {
        if (level == null || activeHeatBonusC <= 0.0) return 0;

        int count = 0;
        // Example: radius 13.12 rounds up to 14, giving 15 × 15 columns × 7 heights = 1575 block
        // reads per scan.
        int rad = (int) Math.ceil(effectiveRadius);
        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();

        // Sample every second column within the radius
        for (int dx = -rad; dx <= rad; dx += 2) {
            for (int dz = -rad; dz <= rad; dz += 2) {
                for (int dy = -2; dy <= 4; dy++) {
                    mut.set(worldPosition.getX() + dx, worldPosition.getY() + dy, worldPosition.getZ() + dz);
                    BlockState st = level.getBlockState(mut);
                    if (st.is(BlockTags.CROPS) || st.is(BlockTags.SAPLINGS)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Heat in degrees for the block below; 0 means no source, and updateThermalState then keeps
     * the name "None".
     */
    private double evaluateHeatSource(BlockState state) {
        if (state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE)) {
            // An unlit campfire gives 0, so it is neither named nor counted as heat.
            return state.getValue(CampfireBlock.LIT) ? 18.0 : 0.0;
        }
        if (state.is(Blocks.LAVA) || state.is(Blocks.LAVA_CAULDRON)) {
            return 24.0;
        }
        if (state.is(Blocks.MAGMA_BLOCK)) {
            return 14.0;
        }
        if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) {
            return 16.0;
        }

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if ("create".equals(id.getNamespace()) && id.getPath().contains("blaze_burner")) {
            // The state is matched as text because there is no typed access to the burner's heat
            // property. "superheated" must be tested first, since it also contains "heated";
            // Create names its top heat level "seething".
            String stateStr = state.toString().toLowerCase(Locale.ROOT);
            if (stateStr.contains("superheated") || stateStr.contains("seething")) return 36.0;
            if (stateStr.contains("heated") || stateStr.contains("kindled")) return 26.0;
            return 14.0;
        }
        return 0.0;
    }

    /**
     * Its branches mirror evaluateHeatSource and must stay in step with it; it is called only
     * after that method returned a positive heat.
     */
    private String evaluateHeatSourceName(BlockState state) {
        if (state.is(Blocks.CAMPFIRE)) return "Campfire";
        if (state.is(Blocks.SOUL_CAMPFIRE)) return "Soul Campfire";
        if (state.is(Blocks.LAVA) || state.is(Blocks.LAVA_CAULDRON)) return "Lava Reservoir";
        if (state.is(Blocks.MAGMA_BLOCK)) return "Magma Block";
        if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) return "Open Fire";

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if ("create".equals(id.getNamespace()) && id.getPath().contains("blaze_burner")) {
            String stateStr = state.toString().toLowerCase(Locale.ROOT);
            if (stateStr.contains("superheated") || stateStr.contains("seething")) return "Superheated Blaze Burner";
            if (stateStr.contains("heated") || stateStr.contains("kindled")) return "Kindled Blaze Burner";
            return "Blaze Burner";
        }
        return state.getBlock().getName().getString();
    }

    /**
     * Returns true when the stack was taken as fuel, and false for an empty or unrecognised item.
     */
    public boolean tryInsertFuel(Player player, InteractionHand hand, ItemStack stack) {
        if (stack.isEmpty()) return false;

        // Blaze cake is matched by item path text in any namespace, while the other fuels are
        // matched by exact item.
        String itemPath = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().toLowerCase(Locale.ROOT);
        int addedTicks = 0;

        if (itemPath.contains("blaze_cake")) {
            addedTicks = 16000; // ~13 minutes of active high-temp thermal heat
        } else if (stack.is(Items.LAVA_BUCKET)) {
            addedTicks = 20000;
            // The lava bucket is swapped for an empty bucket in the hand instead of being shrunk,
            // which is why the shrink below skips it.
            if (!player.isCreative()) {
                player.setItemInHand(hand, new ItemStack(Items.BUCKET));
            }
        } else if (stack.is(Items.BLAZE_ROD)) {
            addedTicks = 3200;
        } else if (stack.is(Items.COAL) || stack.is(Items.CHARCOAL)) {
            addedTicks = 1600;
        } else if (stack.is(Items.COAL_BLOCK)) {
            addedTicks = 16000;
        } else if (stack.is(Items.MAGMA_BLOCK)) {
            addedTicks = 4800;
        }

        if (addedTicks > 0) {
            if (!stack.is(Items.LAVA_BUCKET) && !player.isCreative()) {
                stack.shrink(1);
            }
            // Example: 70000 remaining plus a coal block's 16000 is capped at 72000, and the extra
            // 14000 is lost.
            fuelTicksRemaining = Math.min(72000, fuelTicksRemaining + addedTicks);
            if (level != null) {
                // A null player makes the sound play for everyone nearby, the inserting player
                // included.
                level.playSound(null, worldPosition, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.6f, 1.1f);
                // Rescans at once so LIT and the comparator reflect the new fuel without waiting
                // up to 20 ticks.
                updateThermalState();
            }
            return true;
        }
        return false;
    }

    /**
     * Prints the values cached by the last scan; nothing is recomputed.
     */
    public void displayChatReport(Player player) {
        if (level == null) return;
        player.sendSystemMessage(Component.literal("§6=== §eAeronautics: Greenhouse Radiator §6==="));
        player.sendSystemMessage(Component.literal("§7Heat Source: §f" + heatSourceName));
        player.sendSystemMessage(Component.literal("§7Thermal Boost: §e" + String.format(Locale.ROOT, "%+.1f°C", activeHeatBonusC)));

        if (isOverStressed()) {
            player.sendSystemMessage(Component.literal("§c⚠️ Kinetic Network Overstressed! Ventilation Halted."));
        } else {
            player.sendSystemMessage(Component.literal("§7Fan Ventilation: §b" + String.format(Locale.ROOT, "%.0f RPM (Radius: %.1fm)", Math.abs(getSpeed()), effectiveRadius)));
        }

        if (fuelTicksRemaining > 0) {
            // Integer division, so 1599 ticks show as 79 seconds.
            player.sendSystemMessage(Component.literal("§7Internal Fuel Remaining: §a" + (fuelTicksRemaining / 20) + " seconds"));
        }
        player.sendSystemMessage(Component.literal("§7Protected Crops: §a" + protectedCropsCount + " enclosed crops"));
    }

    @Override
    public boolean addToGoggleTooltip(java.util.List<Component> tooltip, boolean isPlayerSneaking) {
        // Create's own lines come first, and the radiator lines follow them.
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        tooltip.add(Component.translatable("goggle.aeronauticswinds.greenhouse_radiator.title").withStyle(ChatFormatting.GOLD));

        if (activeHeatBonusC > 1.5) {
            tooltip.add(Component.translatable("goggle.aeronauticswinds.greenhouse_radiator.thermal_boost", String.format(Locale.ROOT, "%+.1f°C", activeHeatBonusC)).withStyle(ChatFormatting.GREEN));
            tooltip.add(Component.translatable("goggle.aeronauticswinds.greenhouse_radiator.source", heatSourceName).withStyle(ChatFormatting.YELLOW));
        } else {
            tooltip.add(Component.translatable("goggle.aeronauticswinds.greenhouse_radiator.idle").withStyle(ChatFormatting.GRAY));
        }

        if (this.isOverStressed()) {
            tooltip.add(Component.literal("⚠️ Overstressed - Fan Halted").withStyle(ChatFormatting.RED));
        } else {
            float rpm = Math.abs(getSpeed());
            tooltip.add(Component.translatable("goggle.aeronauticswinds.greenhouse_radiator.circulation", String.format(Locale.ROOT, "%.0f RPM", rpm), String.format(Locale.ROOT, "%.1fm", effectiveRadius)).withStyle(ChatFormatting.AQUA));
        }

        tooltip.add(Component.translatable("goggle.aeronauticswinds.greenhouse_radiator.crops", protectedCropsCount).withStyle(ChatFormatting.WHITE));
        return true;
    }

    // accessors
    public double getActiveHeatBonusC() { return activeHeatBonusC; }
    public double getEffectiveRadius() { return effectiveRadius; }
    public String getHeatSourceName() { return heatSourceName; }
    /**
     * Returns the value cached at the last scan; it is not recomputed here.
     */
    public int getComparatorSignal() { return cachedComparatorSignal; }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        compound.putInt("FuelTicksRemaining", fuelTicksRemaining);
        compound.putDouble("ActiveHeatBonusC", activeHeatBonusC);
        compound.putDouble("EffectiveRadius", effectiveRadius);
        compound.putString("HeatSourceName", heatSourceName);
        compound.putInt("ProtectedCropsCount", protectedCropsCount);
        compound.putInt("ComparatorSignal", cachedComparatorSignal);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        // These key names must match the ones used in write.
        super.read(compound, registries, clientPacket);
        fuelTicksRemaining = compound.getInt("FuelTicksRemaining");
        activeHeatBonusC = compound.getDouble("ActiveHeatBonusC");
        effectiveRadius = compound.getDouble("EffectiveRadius");
        heatSourceName = compound.getString("HeatSourceName");
        protectedCropsCount = compound.getInt("ProtectedCropsCount");
        cachedComparatorSignal = compound.getInt("ComparatorSignal");
    }
}
