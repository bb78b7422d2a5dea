/*
 * Stops WindRider users from using or being hurt by fireworks while the preventWindRiderFireworks
 * option is on. One handler cancels right-clicks with a rocket item, the other cancels incoming
 * firework damage. Both read the option on every event, so changing it takes effect at once.
 */
package com.allavel.aeronauticswinds.sky;

import com.allavel.aeronauticswinds.config.WindsConfig;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.FireworkRocketItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber
public final class WindRiderFireworkHandler {
    private WindRiderFireworkHandler() {
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!WindsConfig.COMMON.preventWindRiderFireworks.get()) {
            return;
        }
        // Equipped means a WindRider with durability left in the chest slot or either hand, so a
        // rocket held alongside a hand-held WindRider is blocked too.
        if (!(event.getItemStack().getItem() instanceof FireworkRocketItem) || !WindRiderFlight.isEquipped(event.getEntity())) {
            return;
        }

        // Cancelling with a FAIL result means the rocket is neither launched nor used up.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (!WindsConfig.COMMON.preventWindRiderFireworks.get()) {
            return;
        }
        if (!WindRiderFlight.isEquipped(event.getEntity())) {
            return;
        }

        // Damage is matched by its type or by a rocket entity as its direct or causing source, so
        // blasts from anyone's rocket are ignored.
        if (event.getSource().is(DamageTypes.FIREWORKS)
                || event.getSource().getDirectEntity() instanceof FireworkRocketEntity
                || event.getSource().getEntity() instanceof FireworkRocketEntity) {
            event.setCanceled(true);
        }
    }
}
