/*
 * Factory methods that return a reflectively built subclass of a yard block, sail rig block entity
 * or sail tack block and block entity when the "simulated" mod is loaded, and the plain base type
 * otherwise. The subclasses are named only by string and resolved with Class.forName at call time,
 * so this class has no compile-time link to them. Any reflective failure is logged as an error,
 * and the factory falls back to the base type so registration still gets a usable object.
 */
package com.allavel.aeronauticswinds.compat;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.block.SailTackBlock;
import com.allavel.aeronauticswinds.block.YardBlock;
import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.allavel.aeronauticswinds.blockentity.SailTackBlockEntity;
import com.allavel.aeronauticswinds.sail.SailMaterial;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

/** Creates the Simulated-aware block and block entity variants reflectively when Simulated is loaded. */
public final class SimulatedCompat {
    private static final String BLOCK_CLASS =
            "com.allavel.aeronauticswinds.compat.simulated.SimulatedAnchorBlock";
    private static final String BLOCK_ENTITY_CLASS =
            "com.allavel.aeronauticswinds.compat.simulated.SimulatedAnchorBlockEntity";
    private static final String WEIGHT_BLOCK_CLASS =
            "com.allavel.aeronauticswinds.compat.simulated.SimulatedAnchorWeightBlock";
    private static final String WEIGHT_BLOCK_ENTITY_CLASS =
            "com.allavel.aeronauticswinds.compat.simulated.SimulatedAnchorWeightBlockEntity";
    /**
     * Each name used by a factory must resolve to a subclass with a public constructor taking
     * exactly that factory's parameter types, or the factory falls back.
     */
    private static final String YARD_BLOCK_CLASS =
            "com.allavel.aeronauticswinds.compat.simulated.SimulatedYardBlock";
    private static final String SAIL_RIG_BLOCK_ENTITY_CLASS =
            "com.allavel.aeronauticswinds.compat.simulated.SimulatedSailRigBlockEntity";
    private static final String SAIL_TACK_BLOCK_CLASS =
            "com.allavel.aeronauticswinds.compat.simulated.SimulatedSailTackBlock";
    private static final String SAIL_TACK_BLOCK_ENTITY_CLASS =
            "com.allavel.aeronauticswinds.compat.simulated.SimulatedSailTackBlockEntity";

    private SimulatedCompat() {
    }

    public static YardBlock createYardBlock(BlockBehaviour.Properties properties) {
        // The loaded check runs on every call, so the same factory returns different classes
        // depending on which mods are present.
        if (!ModList.get().isLoaded("simulated")) return new YardBlock(properties);
        try {
            // A missing class or constructor, or an exception thrown inside the constructor, which
            // arrives wrapped in InvocationTargetException, is caught as
            // ReflectiveOperationException.
            return (YardBlock) Class.forName(YARD_BLOCK_CLASS)
                    .getConstructor(BlockBehaviour.Properties.class).newInstance(properties);
        } catch (ReflectiveOperationException error) {
            AeronauticsWinds.LOGGER.error("Could not enable Aeronautics rope support on yards", error);
            return new YardBlock(properties);
        }
    }

    public static SailRigBlockEntity createSailRigBlockEntity(BlockPos pos, BlockState state) {
        if (!ModList.get().isLoaded("simulated")) return new SailRigBlockEntity(pos, state);
        try {
            // Takes the same position and state as the plain constructor, so both branches build
            // an equivalent entity at the same spot.
            return (SailRigBlockEntity) Class.forName(SAIL_RIG_BLOCK_ENTITY_CLASS)
                    .getConstructor(BlockPos.class, BlockState.class).newInstance(pos, state);
        } catch (ReflectiveOperationException error) {
            AeronauticsWinds.LOGGER.error("Could not create Aeronautics rope endpoint for yard", error);
            return new SailRigBlockEntity(pos, state);
        }
    }

    public static SailTackBlock createSailTackBlock(SailMaterial material,
                                                    BlockBehaviour.Properties properties) {
        if (!ModList.get().isLoaded("simulated")) return new SailTackBlock(material, properties);
        try {
            // The material is passed to the reflected constructor first and the properties second,
            // matching the order that getConstructor asks for.
            return (SailTackBlock) Class.forName(SAIL_TACK_BLOCK_CLASS)
                    .getConstructor(SailMaterial.class, BlockBehaviour.Properties.class)
                    .newInstance(material, properties);
        } catch (ReflectiveOperationException error) {
            AeronauticsWinds.LOGGER.error("Could not enable Rope Winch sail raising", error);
            return new SailTackBlock(material, properties);
        }
    }

    public static SailTackBlockEntity createSailTackBlockEntity(BlockPos pos, BlockState state) {
        if (!ModList.get().isLoaded("simulated")) return new SailTackBlockEntity(pos, state);
        try {
            // The fallback on failure keeps the sail tack working without the rope endpoint
            // behaviour instead of failing block entity creation.
            return (SailTackBlockEntity) Class.forName(SAIL_TACK_BLOCK_ENTITY_CLASS)
                    .getConstructor(BlockPos.class, BlockState.class).newInstance(pos, state);
        } catch (ReflectiveOperationException error) {
            AeronauticsWinds.LOGGER.error("Could not create the sail's bottom rope endpoint", error);
            return new SailTackBlockEntity(pos, state);
        }
    }

}
