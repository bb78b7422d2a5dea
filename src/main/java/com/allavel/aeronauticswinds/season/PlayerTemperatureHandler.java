package com.allavel.aeronauticswinds.season;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.item.CaptainsHatItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Global Player Survival & Thermal Comfort Handler.
 * Periodically evaluates thermal states, calculates heat insulation from worn and held items,
 * shows cold breath, and issues penalties (Freezing / Slowdown).
 */
public final class PlayerTemperatureHandler {

    private PlayerTemperatureHandler() {}

    public static void init() {
        NeoForge.EVENT_BUS.register(PlayerTemperatureHandler.class);
        AeronauticsWinds.LOGGER.info("Player temperature comfort handler registered.");
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs only on the server side; client player ticks are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Skip players in creative/spectator to prevent disruption
        if (player.isCreative() || player.isSpectator()) return;

        // Evaluate thermal state every second (20 ticks)
        if (player.tickCount % 20 != 0) return;

        // Unlike the greenhouse check, this does not guard against a null config value.
        if (WindsConfig.COMMON != null && !WindsConfig.COMMON.enablePlayerTemperatureEffects.get()) return;

        ServerLevel level = player.serverLevel();
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        // Levels without a wind simulation get no temperature effects at all.
        if (sim == null) return;

        // Sample the simulated temperature at the player's position
        double tempC = sim.temperatureC(level, player.getX(), player.getY(), player.getZ());

        // Apply Greenhouse heat bonus
        GreenhouseDetector.GreenhouseInfo greenhouse = GreenhouseDetector.checkGreenhouse(level, player.blockPosition());
        // The greenhouse bonus is added before every threshold below, so heating also suppresses
        // breath particles and heat checks.
        double effectiveTemp = tempC + greenhouse.heatBonusC();

        // Cold Breath Trails (CLOUD particles below 3°C)
        if (effectiveTemp < 3.0 && !player.isUnderWater()) {
            // The handler only reaches here on multiples of 20, so this fires every third
            // evaluation, once per 3 seconds.
            if (player.tickCount % 60 == 0) {
                // Spit out a single puff of cold breath from the player's face, angled in the look direction
                Vec3 look = player.getLookAngle();
                double bx = player.getX() + look.x * 0.35;
                double by = player.getEyeY() - 0.12;
                double bz = player.getZ() + look.z * 0.35;

                level.sendParticles(ParticleTypes.CLOUD,
                        bx, by, bz,
                        1, // Only render 1 particle
                        look.x * 0.03, 0.01, look.z * 0.03, // Slight forward offset
                        0.005); // Tight spread so it forms a thin stream of breath
            }
        }

        // Hypothermia / Survival Penalties (< -10°C, outside greenhouses)
        if (effectiveTemp < -10.0 && !greenhouse.isGreenhouse()) {
            // Insulation from the Captain's Hat, armor, and held torches or lava buckets
            double insulation = calculateInsulation(player);
            // Insulation is applied only to the freezing check, not to breath particles or heat
            // stroke.
            double feltTemp = effectiveTemp + insulation;

            if (feltTemp < -8.0) {
                // Inflict vanilla freezing ticks, capped slightly above the freezing threshold
                int currentFrozen = player.getTicksFrozen();
                // Adds 30 frozen ticks per evaluation but never raises the count beyond the freeze
                // threshold plus 60, so freezing damage continues without unbounded growth.
                player.setTicksFrozen(Math.min(player.getTicksRequiredToFreeze() + 60, currentFrozen + 30));
            }
        }

        // Heat Stroke (> 42°C)
        if (effectiveTemp > 42.0 && !player.isInWater() && level.isDay()) {
            int heavyArmorPieces = countHeavyArmor(player);
            // Wearing heavy iron/diamond/netherite armor in the heat slows players down
            if (heavyArmorPieces >= 3 && !CaptainsHatItem.isWearingGogglesOrHat(player)) {
                // 60 ticks outlasts the 20-tick evaluation interval, so slowness stays on while
                // conditions hold.
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false, true));
            }
        }
    }

    /**
     * Calculates insulation from the worn hat, armor and held items.
     */
    public static double calculateInsulation(ServerPlayer player) {
        double insulation = 0.0;

        // Captain's Hat on the head
        if (player.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof CaptainsHatItem) {
            // This bonus is checked separately from the armor loop, so a hat that is also an
            // ArmorItem would count twice.
            insulation += 8.0;
        }

        // Iterate over all equipped armor items
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor()) {
                ItemStack stack = player.getItemBySlot(slot);
                if (stack.getItem() instanceof ArmorItem armor) {
                    // Leather armor insulates best; any other armor gives a little.
                    if (armor.getMaterial().equals(ArmorMaterials.LEATHER)) {
                        insulation += 5.0;
                    } else {
                        insulation += 1.5;
                    }
                }
            }
        }

        // Player holding a torch or lava bucket gets small heat insulation
        if (player.getMainHandItem().is(Items.TORCH) ||
            player.getOffhandItem().is(Items.TORCH) ||
            player.getMainHandItem().is(Items.LAVA_BUCKET) ||
            player.getOffhandItem().is(Items.LAVA_BUCKET)) {
            // The held-item bonus is added once even when both hands hold qualifying items.
            insulation += 4.0;
        }

        return insulation;
    }

    private static int countHeavyArmor(ServerPlayer player) {
        int count = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor()) {
                ItemStack stack = player.getItemBySlot(slot);
                if (stack.getItem() instanceof ArmorItem armor) {
                    if (armor.getMaterial().equals(ArmorMaterials.IRON) ||
                        armor.getMaterial().equals(ArmorMaterials.DIAMOND) ||
                        armor.getMaterial().equals(ArmorMaterials.NETHERITE)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
