package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.WindcatcherBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Windcatcher canvas: a sail cell for Create windmill bearings. FACING is the side the cloth faces
 * (any of six), COLOR the dye it is tinted with. It hosts a windcatcher block entity, whose
 * renderer draws the cloth.
 */
public class WindcatcherCanvasBlock extends Block implements IBE<WindcatcherBlockEntity> {
    public static final MapCodec<WindcatcherCanvasBlock> CODEC = simpleCodec(WindcatcherCanvasBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final EnumProperty<DyeColor> COLOR = EnumProperty.create("color", DyeColor.class);

    public WindcatcherCanvasBlock(Properties properties) {
        super(properties);
        // FACING is left at the state definition's default, as placement always sets it.
        registerDefaultState(defaultBlockState().setValue(COLOR, DyeColor.WHITE));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, COLOR);
    }

    /**
     * Faces the player, like Create's sails, so a wall built while looking at it is one sheet.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The nearest looking direction can be up or down, so a canvas can lie flat as well as
        // stand.
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    /**
     * A dye of another colour recolours the cloth and is used up outside creative mode; anything
     * else goes to the default handling.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Null for any item that is not a dye.
        DyeColor dye = DyeColor.getColor(stack);
        // A dye matching the current colour falls through, so it is not used up for nothing.
        if (dye == null || dye == state.getValue(COLOR) || !player.mayBuild()) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        if (!level.isClientSide) {
            // Flag 3 sends a block update and syncs the new state to clients.
            level.setBlock(pos, state.setValue(COLOR, dye), 3);
            if (!player.isCreative()) {
                // The client leaves the stack alone; the server's change reaches it through the
                // normal inventory sync.
                stack.shrink(1);
            }
        }
        // Success on the client swings the arm and consume on the server.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public Class<WindcatcherBlockEntity> getBlockEntityClass() {
        return WindcatcherBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends WindcatcherBlockEntity> getBlockEntityType() {
        return AWBlockEntities.WINDCATCHER.get();
    }
}
