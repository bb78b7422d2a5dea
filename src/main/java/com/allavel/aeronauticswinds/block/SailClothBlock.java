/*
 * Defines a sail cloth block whose state records facing, furled and rigged flags, wear, manual
 * fold, billow and trim. Its material is fixed per block instance. Collision is a thin pane that
 * shrinks as the sail folds or furls; once rigged, the block renders nothing itself and its
 * outline grows to a full cube. Breaking, dyeing, rope-coupling and sneak-clicking are all handed
 * to the SailRigBlockEntity that SailRigBlockEntity.findController returns for the clicked
 * position. Sail-wide changes therefore happen in that controller, and each action does nothing
 * here when no controller is found.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.allavel.aeronauticswinds.blockentity.SailTackBlockEntity;
import com.allavel.aeronauticswinds.sail.SailMaterial;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SailClothBlock extends DirectionalBlock implements IWrenchable {
	public static final BooleanProperty FURLED = BooleanProperty.create("furled");
	public static final BooleanProperty RIGGED = BooleanProperty.create("rigged");
	public static final IntegerProperty WEAR = IntegerProperty.create("wear", 0, 3);
	/**
	 * Manual fold level. Each step shrinks the physical shape inward; 4 collapses it
	 * to the same small core as a furled sail.
	 */
	public static final IntegerProperty FOLD = IntegerProperty.create("fold", 0, 4);
	public static final IntegerProperty BILLOW = IntegerProperty.create("billow", 0, 6);
	public static final IntegerProperty TRIM = IntegerProperty.create("trim", 0, 8);

	/**
	 * Panes 2 pixels thick through the block centre, lying perpendicular to the facing axis.
	 */
	private static final VoxelShape X_SHAPE = Block.box(7, 0, 0, 9, 16, 16);
	private static final VoxelShape Y_SHAPE = Block.box(0, 7, 0, 16, 9, 16);
	private static final VoxelShape Z_SHAPE = Block.box(0, 0, 7, 16, 16, 9);

	private final SailMaterial material;
	private final MapCodec<SailClothBlock> codec;

	public SailClothBlock(SailMaterial material, BlockBehaviour.Properties properties) {
		super(properties);
		this.material = material;
		// A unit codec per instance is needed because the constructor also takes a material, which
		// a properties-only simpleCodec cannot supply.
		this.codec = MapCodec.unit(this);
		registerDefaultState(stateDefinition.any()
			.setValue(FACING, Direction.NORTH)
			.setValue(FURLED, false)
			.setValue(RIGGED, false)
			.setValue(WEAR, 0)
			.setValue(FOLD, 0)
			.setValue(BILLOW, 0)
			.setValue(TRIM, 4));
	}

	public SailMaterial material() {
		return material;
	}

	@Override
	protected MapCodec<? extends DirectionalBlock> codec() {
		return codec;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, FURLED, RIGGED, WEAR, FOLD, BILLOW, TRIM);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Only the outline widens when rigged; collision keeps the physical pane.
		if (state.getValue(RIGGED)) {
			return Shapes.block();
		}
		return physicalShape(state);
	}

	@Override
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return physicalShape(state);
	}

	private static VoxelShape physicalShape(BlockState state) {
		// Furling and fold 4 both collapse to the same 4-pixel central cube, whatever the facing.
		if (state.getValue(FURLED) || state.getValue(FOLD) >= 4) {
			return Block.box(6, 6, 6, 10, 10, 10);
		}
		int fold = state.getValue(FOLD);
		if (fold > 0) {
			// Folds 1 to 3 trim 2, 4 or 6 pixels from each edge. For example, fold 2 on the Z axis
			// gives box(4, 4, 7, 12, 12, 9), an 8×8 pane.
			int inset = fold * 2;
			return switch (state.getValue(FACING).getAxis()) {
				case X -> Block.box(7, inset, inset, 9, 16 - inset, 16 - inset);
				case Y -> Block.box(inset, 7, inset, 16 - inset, 9, 16 - inset);
				case Z -> Block.box(inset, inset, 7, 16 - inset, 16 - inset, 9);
			};
		}
		return switch (state.getValue(FACING).getAxis()) {
			case X -> X_SHAPE;
			case Y -> Y_SHAPE;
			case Z -> Z_SHAPE;
		};
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// On the server the controller is asked to dismantle from this position before the default
		// break handling in super runs.
		if (!level.isClientSide) {
			SailRigBlockEntity controller = SailRigBlockEntity.findController(level, pos);
			if (controller != null) {
				controller.dismantleFrom(pos, player);
			}
		}
		return super.playerWillDestroy(level, pos, state, player);
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		return state.getValue(RIGGED) ? RenderShape.INVISIBLE : RenderShape.MODEL;
	}

	@Override
	protected ItemInteractionResult useItemOn(
		ItemStack stack,
		BlockState state,
		Level level,
		BlockPos pos,
		Player player,
		InteractionHand hand,
		BlockHitResult hit) {
		DyeColor dye = DyeColor.getColor(stack);
		if (dye != null) {
			SailRigBlockEntity controller = SailRigBlockEntity.findController(level, pos);
			// The client reports success without dyeing. On the server, success needs dye() to
			// return true; otherwise the click falls through to the checks below.
			if (controller != null && (level.isClientSide || controller.dye(dye, player, hand))) {
				return ItemInteractionResult.SUCCESS;
			}
		}
		if (isRopeCoupling(stack)) {
			SailRigBlockEntity controller = SailRigBlockEntity.findController(level, pos);
			if (controller != null) {
				// A click on the sail's bottom row, the controller's minimum Y, targets the tack
				// position; any other row targets the controller block.
				BlockPos target = pos.getY() == controller.min().getY() ? controller.tackPos() : controller.getBlockPos();
				// The sheet attachment is recorded on every rope-coupling click. The tack records
				// its rope attachment only when it is the target.
				controller.selectSheetAttachment(pos, hit.getLocation());
				if (target.equals(controller.tackPos())
					&& level.getBlockEntity(target) instanceof SailTackBlockEntity tack) {
					tack.selectRopeAttachment(pos, hit.getLocation());
				}
				// The use is re-aimed at the centre of the target block, keeping the clicked face,
				// so the item acts as if used on that block.
				BlockHitResult redirected = new BlockHitResult(Vec3.atCenterOf(target), hit.getDirection(), target, false);
				InteractionResult result = stack.useOn(new UseOnContext(level, player, hand, stack, redirected));
				// A consuming result ends the interaction. An explicit FAIL is passed through; any
				// other result falls to the default handling.
				if (result.consumesAction()) {
					return ItemInteractionResult.sidedSuccess(level.isClientSide);
				}
				if (result == InteractionResult.FAIL) {
					return ItemInteractionResult.FAIL;
				}
			}
		}
		return super.useItemOn(stack, state, level, pos, player, hand, hit);
	}

	@Override
	protected InteractionResult useWithoutItem(
		BlockState state,
		Level level,
		BlockPos pos,
		Player player,
		BlockHitResult hit) {
		// Sneak-clicking with an empty hand cycles the manual fold through the controller, but
		// only for a player allowed to build.
		if (player.isShiftKeyDown() && player.mayBuild()) {
			SailRigBlockEntity controller = SailRigBlockEntity.findController(level, pos);
			if (controller != null) {
				controller.cycleManualFold(player);
				return InteractionResult.sidedSuccess(level.isClientSide);
			}
		}
		return super.useWithoutItem(state, level, pos, player, hit);
	}

	private static boolean isRopeCoupling(ItemStack stack) {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		// The item is matched by its registry id, namespace "simulated" and path "rope_coupling",
		// instead of by class.
		return id != null && "simulated".equals(id.getNamespace()) && "rope_coupling".equals(id.getPath());
	}
}
