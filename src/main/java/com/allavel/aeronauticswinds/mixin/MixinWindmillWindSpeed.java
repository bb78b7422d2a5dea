/*
 * Replaces a Windmill Bearing's generated speed with the length of the locally sampled wind vector
 * when Windcatchers are attached, forces zero when only ordinary Create sails are present, and
 * otherwise keeps Create's value. The server computes the speed in getGeneratedSpeed, caches it
 * per game tick and records whether wind controls the bearing. write and read carry both values
 * through NBT, and the client returns the synced speed while that flag is set. A tick hook
 * refreshes the rotation every five ticks and warns a nearby player about sails-only bearings.
 */
package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.compat.WindmillWindcatchers;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives Windcatcher-equipped Windmill Bearings from the locally sampled wind speed.
 * Bearings with only ordinary Create sails generate no speed, and a nearby player is told
 * that Windcatchers are needed. The computed speed is synced to clients through NBT.
 */
@Mixin(targets = "com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity",
        remap = false)
public abstract class MixinWindmillWindSpeed {

    @Shadow
    public abstract void updateGeneratedRotation();

    @Shadow
    protected abstract float getAngleSpeedDirection();

    /**
     * Last speed computed on the server, or read from NBT on the client; it is returned in place
     * of Create's value while the flag below is true.
     */
    @Unique
    private float aeronauticswinds$syncedWindSpeed = 0.0F;

    @Unique
    private boolean aeronauticswinds$windControlled;

    /**
     * Game time of the last wind sample; Long.MIN_VALUE ensures the first call always samples.
     */
    @Unique
    private long aeronauticswinds$lastWindCalculation = Long.MIN_VALUE;

    /**
     * Set once the sails-only warning has reached a player, and cleared when the bearing leaves
     * that state so it can warn again.
     */
    @Unique
    private boolean aeronauticswinds$warnedOrdinarySails;

    @ModifyReturnValue(method = "getGeneratedSpeed", at = @At("RETURN"))
    private float aeronauticswinds$applyWindToWindcatchers(float original) {
        BlockEntity bearing = (BlockEntity) (Object) this;
        Level level = bearing.getLevel();
        if (level == null) return original;
        // Clients never sample wind; they rely on the flag and speed read from NBT.
        if (level.isClientSide) {
            return aeronauticswinds$windControlled
                    ? aeronauticswinds$syncedWindSpeed
                    : original;
        }

        WindmillWindcatchers.SailCounts counts =
                WindmillWindcatchers.inspect(bearing, level.getGameTime());
        int wc = counts.windcatchers();
        if (wc <= 0) {
            if (counts.createSails() > 0) {
                // Ordinary Create sails only: force zero generated speed.
                aeronauticswinds$windControlled = true;
                aeronauticswinds$syncedWindSpeed = 0.0F;
                return 0.0F;
            }
            // With no sails of either kind, control goes back to Create and the cached speed is
            // cleared.
            aeronauticswinds$windControlled = false;
            aeronauticswinds$syncedWindSpeed = 0.0F;
            return original;
        }
        // Without a simulation for this level, Create's value is returned and the flag and cache
        // keep their previous values.
        WindsSim.Simulation simulation = WindsSim.getOrNull(level);
        if (simulation == null) return original;

        // Sample the wind at most once per game tick.
        long gameTime = level.getGameTime();
        // Repeat calls within the same tick return the cached value without resampling.
        if (aeronauticswinds$lastWindCalculation == gameTime) {
            return aeronauticswinds$syncedWindSpeed;
        }
        aeronauticswinds$lastWindCalculation = gameTime;

        BlockPos pos = bearing.getBlockPos();
        Vector3d wind = simulation.sample(level,
                pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D).wind();

        double speed = wind.length();
        float direction = getAngleSpeedDirection();
        // Wind below 0.001 counts as still air; otherwise the magnitude takes its sign from
        // getAngleSpeedDirection, so a wind length of 3.2 with a direction of -1 gives -3.2.
        float synced = speed <= 1.0E-3D ? 0.0F : direction * (float) speed;
        aeronauticswinds$syncedWindSpeed = synced;
        aeronauticswinds$windControlled = true;
        return synced;
    }

    @Inject(method = "write", at = @At("TAIL"))
    private void aeronauticswinds$writeWindSpeed(CompoundTag compound, HolderLookup.Provider registries,
            boolean clientPacket, CallbackInfo info) {
        // Written for both saves and client packets, which is how clients receive the server-side
        // speed.
        compound.putBoolean("AerowindControlled", aeronauticswinds$windControlled);
        compound.putFloat("AerowindSpeed", aeronauticswinds$syncedWindSpeed);
    }

    @Inject(method = "read", at = @At("TAIL"))
    private void aeronauticswinds$readWindSpeed(CompoundTag compound, HolderLookup.Provider registries,
            boolean clientPacket, CallbackInfo info) {
        aeronauticswinds$windControlled = compound.getBoolean("AerowindControlled");
        // A tag without the speed key yields 0, and a missing flag reads as false, so such data
        // leaves Create in control.
        aeronauticswinds$syncedWindSpeed = compound.contains("AerowindSpeed")
                ? compound.getFloat("AerowindSpeed") : 0.0F;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void aeronauticswinds$refreshWeatherDrivenSpeed(CallbackInfo info) {
        BlockEntity bearing = (BlockEntity) (Object) this;
        Level level = bearing.getLevel();
        // Runs on the server only, and only on game times divisible by 5, such as ticks 100 and
        // 105 but not 101 to 104.
        if (level == null || level.isClientSide || level.getGameTime() % 5L != 0L) return;

        WindmillWindcatchers.SailCounts counts =
                WindmillWindcatchers.inspect(bearing, level.getGameTime());
        // Every five ticks, refresh the generated rotation of bearings carrying any sails.
        if (counts.windcatchers() > 0 || counts.createSails() > 0) {
            // Forces the rotation update, so changes in the sampled wind are picked up every five
            // ticks even when nothing else triggers an update.
            updateGeneratedRotation();
        }

        if (counts.windcatchers() <= 0 && counts.createSails() > 0) {
            if (!aeronauticswinds$warnedOrdinarySails) {
                // Searches within 12 blocks of the bearing's centre; if no player is in range, the
                // flag stays false and the search repeats five ticks later.
                Player player = level.getNearestPlayer(
                        bearing.getBlockPos().getX() + 0.5D,
                        bearing.getBlockPos().getY() + 0.5D,
                        bearing.getBlockPos().getZ() + 0.5D, 12.0D, false);
                if (player != null) {
                    // Passing true shows the message on the action bar rather than in chat.
                    player.displayClientMessage(Component.translatable(
                            "message.aeronauticswinds.windmill.needs_windcatchers"), true);
                    aeronauticswinds$warnedOrdinarySails = true;
                }
            }
        } else {
            // With Windcatchers present or no sails at all, the warning is re-armed.
            aeronauticswinds$warnedOrdinarySails = false;
        }
    }

    @SuppressWarnings("unused")
    private static boolean containsWindcatcher(BlockEntity bearing, long observedGameTime) {
        // True when at least one Windcatcher is counted for the given game time.
        return windcatcherCount(bearing, observedGameTime) > 0;
    }

    private static int windcatcherCount(BlockEntity bearing, long observedGameTime) {
        return WindmillWindcatchers.count(bearing, observedGameTime);
    }
}
