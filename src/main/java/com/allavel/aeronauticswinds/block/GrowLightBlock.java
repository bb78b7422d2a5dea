package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.GrowLightBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Overhead grow light panel. It runs on FE until a Create shaft is fitted, after which
 * KINETIC_ADAPTED is set and it takes rotation from a shaft above instead. The block entity writes
 * LIT and LIGHT_LEVEL; the registered properties turn LIGHT_LEVEL into emitted light.
 */
public class GrowLightBlock extends KineticBlock implements IBE<GrowLightBlockEntity>, IWrenchable {
    public static final MapCodec<GrowLightBlock> CODEC = simpleCodec(GrowLightBlock::new);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    /**
     * Set in useItemOn when a shaft is fitted; it is what opens the top face to a shaft.
     */
    public static final BooleanProperty KINETIC_ADAPTED = BooleanProperty.create("kinetic_adapted");
    /**
     * Set by the block entity: 0 while unpowered, 15 on FE, and 6 to 15 by shaft speed in kinetic
     * mode.
     */
    public static final IntegerProperty LIGHT_LEVEL = IntegerProperty.create("light_level", 0, 15);

    /**
     * A full-width panel in the top quarter of the block, so it hangs from a ceiling and meets a
     * shaft above it.
     */
    private static final VoxelShape SHAPE = Block.box(0, 12, 0, 16, 16, 16);

    public GrowLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new panel is unlit, runs on FE and gives no light until its block entity raises
        // LIGHT_LEVEL.
        registerDefaultState(defaultBlockState()
                .setValue(LIT, false)
                .setValue(KINETIC_ADAPTED, false)
                .setValue(LIGHT_LEVEL, 0));
    }

    @Override
    protected MapCodec<? extends GrowLightBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT, KINETIC_ADAPTED, LIGHT_LEVEL);
    }

    /**
     * Whether the block at pos is a panel this one joins. The base light joins every grow light,
     * subclasses included; variants narrow this.
     */
    public boolean canConnectTo(BlockGetter level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof GrowLightBlock;
    }

    @Override
    public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        // Only a panel with the shaft fitted connects, and only through its top face.
        return face == Direction.UP && state.getValue(KINETIC_ADAPTED);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // Always vertical, whether or not a shaft is fitted, to match the single top shaft face.
        return Direction.Axis.Y;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same panel shape for every state, lit or not, fitted or not.
        return SHAPE;
    }

    /**
     * Using a Create shaft on an FE panel fits it as the kinetic dynamo: KINETIC_ADAPTED is set
     * and one shaft is used up outside creative mode. Anything else goes to the default handling.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // An already fitted panel falls through, so a second shaft is never used up. Without
        // mayBuild, players who may not build cannot fit one.
        if (!state.getValue(KINETIC_ADAPTED) && player.mayBuild() && isCreateShaft(stack)) {
            if (!level.isClientSide) {
                // Swapped through Create so the kinetic network is rebuilt with the new top shaft
                // face.
                KineticBlockEntity.switchToBlockState(level, pos, state.setValue(KINETIC_ADAPTED, true));
                if (!player.isCreative()) {
                    // The client leaves the stack alone; the server's change reaches it through
                    // the normal inventory sync.
                    stack.shrink(1);
                }
            }
            // Success on the client swings the arm and consume on the server; either way the use
            // ends here.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    private static boolean isCreateShaft(ItemStack stack) {
        // An empty stack gives the air item, whose id is not create:shaft, so it fails the test.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Matched by registry id, as the rope coupling is in SailClothBlock.
        return id != null && "create".equals(id.getNamespace()) && "shaft".equals(id.getPath());
    }

    @Override
    public Class<GrowLightBlockEntity> getBlockEntityClass() {
        return GrowLightBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends GrowLightBlockEntity> getBlockEntityType() {
        return AWBlockEntities.GROW_LIGHT.get();
    }
}
