// Stand-in for Minecraft's FireworkRocketItem: launches a rocket; used while fall-flying it boosts the user.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketItem extends Item {
    public FireworkRocketItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!level.isClientSide()) {
            ItemStack stack = context.getItemInHand();
            Vec3 at = context.getClickLocation();
            // Minecraft starts the rocket 0.15 blocks out from the clicked face, while this stub
            // uses the click point itself.
            level.addFreshEntity(new FireworkRocketEntity(level, context.getPlayer(), at.x, at.y, at.z, stack));
            if (context.getPlayer() == null || !context.getPlayer().isCreative()) stack.shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isFallFlying()) return InteractionResultHolder.pass(stack);
        if (!level.isClientSide()) {
            level.addFreshEntity(new FireworkRocketEntity(level, stack, player));
            if (!player.isCreative()) stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
