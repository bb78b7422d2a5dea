// Stand-in for Minecraft's BlockState: a block with property values; states are shared per block and value set.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) {
        var id = BuiltInRegistries.BLOCK.getKey(owner);
        return id != null && tag.contains(id);
    }

    public boolean isAir() { return owner.properties().isAir; }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return owner.stateFor(next);
    }

    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        java.util.List<T> all = java.util.List.copyOf(property.getPossibleValues());
        return setValue(property, all.get((all.indexOf(getValue(property)) + 1) % all.size()));
    }

    /**
     * Ignores level, pos and face and answers from the block alone, unlike Minecraft, which tests
     * the shape of that face at that position.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return owner.isSturdy(this); }

    /**
     * Derived from isSturdy and canOcclude here, while Minecraft derives it from the block's
     * occlusion shape.
     */
    public boolean isSolidRender(BlockGetter level, BlockPos pos) { return owner.isSturdy(this) && owner.properties().canOcclude; }

    public boolean blocksMotion() { return owner.properties().hasCollision && !isAir() && getFluidState().isEmpty(); }

    public boolean canBeReplaced() { return owner.properties().replaceable || isAir(); }

    public FluidState getFluidState() { return owner.getFluidState(this); }

    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }

    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

    // ---- forwarded to the block's hooks ----

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape(this, level, pos, context); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { owner.onPlace(this, level, pos, oldState, movedByPiston); }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) { owner.onRemove(this, level, pos, newState, movedByPiston); }

    public int getAnalogOutputSignal(Level level, BlockPos pos) { return owner.getAnalogOutputSignal(this, level, pos); }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(this, level, pos, direction); }

    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }

    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }

    public boolean canBeReplaced(BlockPlaceContext context) { return owner.canBeReplaced(this, context); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("Block{" + BuiltInRegistries.BLOCK.getKey(owner) + "}");
        if (!values.isEmpty()) {
            out.append('[');
            values.forEach((p, v) -> out.append(p.getName()).append('=').append(v).append(','));
            out.setCharAt(out.length() - 1, ']');
        }
        return out.toString();
    }
}
