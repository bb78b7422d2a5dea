/*
 * Reads the jump and attack keys on each client tick and drives WindGliderManager from them. An
 * active glider is stowed on landing, in liquid, while riding or while flying. A new jump press in
 * the air toggles the glider, and a new attack press stows it. The key states from the last tick
 * are kept in static fields so that only the moment of pressing acts, not a held key.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.sky.WindGliderManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side input processing for deploying and stowing the wind glider.
 */
public final class GliderClientInputHandler {
    private static boolean wasJumping = false;
    private static boolean wasAttacking = false;

    private GliderClientInputHandler() {}

    public static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Clearing the remembered keys means that a key still held when play resumes counts as a
        // new press on the first active tick.
        if (player == null || mc.isPaused() || player.isSpectator()) {
            wasJumping = false;
            wasAttacking = false;
            return;
        }

        boolean isJumping = mc.options.keyJump.isDown();
        boolean isAttacking = mc.options.keyAttack.isDown();

        // Auto-stow glider under special conditions (hitting ground, getting in water/vehicle/flight)
        if (player.onGround()
                || WindGliderManager.isInWaterOrLiquid(player)
                || player.isPassenger()
                || player.getAbilities().flying) {
            if (WindGliderManager.isGliding(player)) {
                WindGliderManager.stow(player);
            }
        }

        // Trigger Jump to Deploy or Toggle flight
        if (isJumping && !wasJumping) {
            // These repeat the auto-stow conditions, so a jump pressed on the tick the player
            // lands or enters water does nothing.
            if (!player.onGround() && !WindGliderManager.isInWaterOrLiquid(player) && !player.isPassenger() && !player.getAbilities().flying) {
                if (WindGliderManager.isGliding(player)) {
                    WindGliderManager.stow(player);
                } else if (WindGliderManager.canDeploy(player)) {
                    WindGliderManager.deploy(player);
                }
            }
        }

        // Trigger Attack click to halt flight
        if (isAttacking && !wasAttacking) {
            if (WindGliderManager.isGliding(player)) {
                WindGliderManager.stow(player);
            }
        }

        // These are stored after every check, so next tick's edge tests compare against this tick.
        wasJumping = isJumping;
        wasAttacking = isAttacking;
    }
}
