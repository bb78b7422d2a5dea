/*
 * Counts the windcatcher canvas blocks and the Create sail blocks on the contraption that a
 * mechanical bearing moves. The result is cached per bearing in a weak map keyed by the block
 * entity. A call with the same game time and the same contraption object reuses the cached counts.
 * A new tick or a different contraption triggers a fresh scan of every block in the contraption. A
 * block entity that is not a mechanical bearing, or one with nothing assembled, gives zero counts.
 */
package com.allavel.aeronauticswinds.compat;

import com.allavel.aeronauticswinds.block.WindcatcherCanvasBlock;
import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.contraptions.bearing.SailBlock;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Counts the Windcatcher canvases and the ordinary Create sails on a windmill bearing's assembled
 * contraption. Both windmill mixins ask several times a tick, so each bearing is counted once per
 * game tick and contraption.
 */
public final class WindmillWindcatchers {

    public record SailCounts(int windcatchers, int createSails) {
        static final SailCounts NONE = new SailCounts(0, 0);
    }

    private record Counted(long gameTime, Object contraption, SailCounts counts) {}

    /**
     * Weak keys let an entry go once its bearing is no longer referenced elsewhere; reads and
     * writes happen only inside the synchronized inspect.
     */
    private static final Map<BlockEntity, Counted> COUNTED = new WeakHashMap<>();

    private WindmillWindcatchers() {}

    public static synchronized SailCounts inspect(BlockEntity bearing, long gameTime) {
        // Null for non-mechanical or unassembled bearings; it still forms part of the cache check.
        Object contraption = bearing instanceof MechanicalBearingBlockEntity mechanical ? mechanical.getMovedContraption() : null;
        Counted counted = COUNTED.get(bearing);
        // The contraption is compared by identity, so another contraption object in the same tick
        // forces a recount; null matches null.
        if (counted != null && counted.gameTime() == gameTime && counted.contraption() == contraption) return counted.counts();
        SailCounts counts = countSails(bearing);
        COUNTED.put(bearing, new Counted(gameTime, contraption, counts));
        return counts;
    }

    public static int count(BlockEntity bearing, long gameTime) {
        return inspect(bearing, gameTime).windcatchers();
    }

    private static SailCounts countSails(BlockEntity bearing) {
        if (!(bearing instanceof MechanicalBearingBlockEntity mechanical)) return SailCounts.NONE;
        ControlledContraptionEntity moved = mechanical.getMovedContraption();
        if (moved == null || moved.getContraption() == null) return SailCounts.NONE;
        int windcatchers = 0;
        int createSails = 0;
        // Each contraption block is checked once, and blocks of any other kind are ignored; for
        // example, three canvases and five Create sails give SailCounts(3, 5).
        for (StructureTemplate.StructureBlockInfo info : moved.getContraption().getBlocks().values()) {
            Block block = info.state().getBlock();
            if (block instanceof WindcatcherCanvasBlock) {
                windcatchers++;
            } else if (block instanceof SailBlock) {
                createSails++;
            }
        }
        return new SailCounts(windcatchers, createSails);
    }
}
