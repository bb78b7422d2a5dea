/*
 * Builds, for one sub-level container at one game time, a map from a child sub-level's id to the
 * sub-level it hangs from plus the facing axis, by scanning the block entities in each loaded
 * chunk of each live sub-level. Bearings and plates are recognised by comparing class names, so
 * none of the other mod's classes are referenced here, and the bearing's id getter is reached by
 * reflection. Results are cached per container and reused while the game time stays the same. The
 * method is synchronized, so concurrent callers share one cache and one build.
 */
package com.allavel.aeronauticswinds.compat;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;

/** Detects swivel bearings by class name, without loading Simulated's classes. */
public final class SwivelBearingCompat {
    /**
     * One entry per container, holding only the most recent build; weak keys let a discarded
     * container be collected.
     */
    private static final Map<ServerSubLevelContainer, Cache> CACHE = new WeakHashMap<>();

    private SwivelBearingCompat() {}

    /**
     * The static synchronized lock also guards the WeakHashMap, which has no locking of its own.
     */
    public static synchronized Map<UUID, Attachment> findAttachments(
            ServerSubLevelContainer container, long gameTime) {
        Cache cached = CACHE.get(container);
        // Any other game time, earlier or later, rebuilds the map and replaces the cache entry.
        if (cached != null && cached.gameTime() == gameTime) return cached.attachments();
        Map<UUID, Attachment> attachments = new HashMap<>();
        for (ServerSubLevel candidate : container.getAllSubLevels()) {
            if (candidate.isRemoved()) continue;
            for (PlotChunkHolder holder : candidate.getPlot().getLoadedChunks()) {
                LevelChunk chunk = holder.getChunk();
                if (chunk == null) continue;
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    Class<?> type = blockEntity.getClass();
                    // A plate lives on the child sub-level, and its first live dependency is the
                    // parent. That parent may be null when none is found; a found parent overrides
                    // any entry made earlier for the same child, a null one keeps it.
                    if (type.getName().equals(BE_PLATE)) {
                        ServerSubLevel parent = firstDependency(blockEntity, candidate);
                        // The axis comes from FACING when the state has it, and UP otherwise.
                        Direction axis = blockEntity.getBlockState().hasProperty(BlockStateProperties.FACING)
                                ? blockEntity.getBlockState().getValue(BlockStateProperties.FACING)
                                : Direction.UP;
                        if (parent != null || !attachments.containsKey(candidate.getUniqueId()))
                            attachments.put(candidate.getUniqueId(), new Attachment(parent, axis));
                        continue;
                    }
                    // Past this point only bearings remain; every other block entity is skipped.
                    if (!type.getName().equals(BE_BEARING)) continue;
                    if (blockEntity
                            instanceof BlockEntitySubLevelActor actor) {
                        // A bearing's live dependencies other than its own sub-level are treated
                        // as children hanging from it; putIfAbsent keeps any entry made earlier in
                        // the scan.
                        Iterable<SubLevel> dependencies = actor.sable$getConnectionDependencies();
                        if (dependencies != null)
                            for (SubLevel dependency : dependencies)
                                if (dependency instanceof ServerSubLevel child
                                        && child != candidate && !child.isRemoved()) {
                                    Direction axis = blockEntity.getBlockState()
                                            .hasProperty(BlockStateProperties.FACING)
                                            ? blockEntity.getBlockState().getValue(BlockStateProperties.FACING)
                                            : Direction.UP;
                                    attachments.putIfAbsent(child.getUniqueId(), new Attachment(candidate, axis));
                                }
                    }
                    try {
                        // getMethod finds only public methods; when there is none, or linking
                        // fails, the exception is ignored and this route adds nothing.
                        Method getter = type.getMethod("getSubLevelID");
                        Object id = getter.invoke(blockEntity);
                        if (id instanceof UUID uuid) {
                            Direction axis = blockEntity.getBlockState().hasProperty(BlockStateProperties.FACING)
                                    ? blockEntity.getBlockState().getValue(BlockStateProperties.FACING)
                                    : Direction.UP;
                            // Keeps an attachment already found through the bearing's dependencies.
                            attachments.putIfAbsent(uuid, new Attachment(candidate, axis));
                        }
                    } catch (ReflectiveOperationException | LinkageError ignored) {
                    }
                }
            }
        }
        // The copy is immutable, so callers cannot change the map that later calls in the same
        // tick return.
        Map<UUID, Attachment> immutable = Map.copyOf(attachments);
        CACHE.put(container, new Cache(gameTime, immutable));
        return immutable;
    }

    /**
     * Returns the first live server sub-level other than the child in the actor's dependency
     * order, or null when the entity is not an actor, has no dependencies or none qualify.
     */
    private static ServerSubLevel firstDependency(BlockEntity blockEntity, ServerSubLevel child) {
        if (!(blockEntity instanceof BlockEntitySubLevelActor actor)) return null;
        Iterable<SubLevel> dependencies = actor.sable$getConnectionDependencies();
        if (dependencies == null) return null;
        for (SubLevel dependency : dependencies)
            if (dependency instanceof ServerSubLevel parent && parent != child && !parent.isRemoved())
                return parent;
        return null;
    }

    /**
     * parent is null when a plate found no live dependency and nothing else claimed that child.
     */
    public record Attachment(ServerSubLevel parent, Direction childAxis) {}
    private record Cache(long gameTime, Map<UUID, Attachment> attachments) {}
    /**
     * Names are compared exactly with getName, so a subclass of either block entity does not
     * match.
     */
    private static final String BE_BEARING =
            "dev.simulated_team.simulated.content.blocks.swivel_bearing.SwivelBearingBlockEntity";
    private static final String BE_PLATE =
            "dev.simulated_team.simulated.content.blocks.swivel_bearing.link_block.SwivelBearingPlateBlockEntity";
}
