/*
 * Grow light that works like the base panel but reports a fixed 20-degree thermal bonus while lit,
 * and adds a tooltip line for it.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.registry.AWBlockEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class InfraredGrowLightBlockEntity extends GrowLightBlockEntity {
    public static final double THERMAL_BONUS = 20.0;

    public InfraredGrowLightBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.INFRARED_GROW_LIGHT.get(), pos, state);
    }

    @Override
    public double getThermalBonus() {
        // Follows the lit state set by the base tick, so an unpowered panel gives 0.
        return this.isLit() ? THERMAL_BONUS : 0.0;
    }

    @Override
    public boolean addToGoggleTooltip(java.util.List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);

        if (this.isLit()) {
            tooltip.add(Component.literal("♨️ Radiant Thermal Output: +20.0°C (Overhead Infrared)").withStyle(ChatFormatting.RED));
        }

        return true;
    }
}
