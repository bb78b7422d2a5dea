// Stand-in for Minecraft's BoneMealItem: grows a bonemealable block once, after NeoForge's BonemealEvent.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // When this fails, Minecraft also tries growing seagrass and coral in water beside the
        // clicked face and shows bone meal particles, which this stub does not do.
        return applyBonemeal(context.getItemInHand(), level, pos, context.getPlayer())
                ? InteractionResult.sidedSuccess(level.isClientSide()) : InteractionResult.PASS;
    }

    /** True when the bone meal was used (the event let it through, or a listener marked it successful). */
    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        BonemealEvent event = NeoForge.EVENT_BUS.post(new BonemealEvent(player, level, pos, state, stack));
        if (event.isCanceled()) return event.isSuccessful();
        if (state.getBlock() instanceof BonemealableBlock bonemealable && bonemealable.isValidBonemealTarget(level, pos, state)) {
            if (level instanceof ServerLevel server) {
                if (bonemealable.isBonemealSuccess(level, level.getRandom(), pos, state)) {
                    bonemealable.performBonemeal(server, level.getRandom(), pos, state);
                }
                stack.shrink(1);
            }
            return true;
        }
        return false;
    }
}
