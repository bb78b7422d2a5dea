// Stand-in for NeoForge's CommonHooks: the crop-growth hooks vanilla crops call.
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

public final class CommonHooks {
    private CommonHooks() {}

    /** Posts CropGrowEvent.Pre; GROW forces growth, DO_NOT_GROW stops it, DEFAULT keeps the vanilla roll. */
    public static boolean canCropGrow(Level level, BlockPos pos, BlockState state, boolean def) {
        CropGrowEvent.Pre event = NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, pos, state));
        return event.getResult() == CropGrowEvent.Pre.Result.GROW || (event.getResult() == CropGrowEvent.Pre.Result.DEFAULT && def);
    }

    public static void fireCropGrowPost(Level level, BlockPos pos, BlockState original) {
        NeoForge.EVENT_BUS.post(new CropGrowEvent.Post(level, pos, original, level.getBlockState(pos)));
    }
}
