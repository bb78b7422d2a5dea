package scenarios;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.block.WindcatcherCanvasBlock;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.bearing.SailBlock;
import com.simibubi.create.content.contraptions.bearing.WindmillBearingBlock;
import com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity;

import host.GameHost;

import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/** Windcatcher scenarios: canvases placed and dyed by the player, windmill bearings, the cloth drawn, Ponder scenes. */
public final class WindcatcherScenarios {
    private WindcatcherScenarios() {}

    private static ServerLevel level() { return GameHost.get().server.overworld(); }

    private static ServerPlayer player() { return GameHost.get().player; }

    /** The player right-clicks the given block face with the stack in the main hand. */
    private static String use(ItemStack stack, BlockPos pos, Direction face) {
        player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit point is the centre of the clicked face: for Direction.UP on block (x, 63, z) it
        // is (x + 0.5, 64.0, z + 0.5).
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        // The outcome comes back as the InteractionResult constant's name, so callers compare
        // plain text.
        return player().gameMode.useItemOn(player(), level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, face, pos, false)).name();
    }

    /** Looking along the yaw, the player places a canvas on the ground at x, z, then uses two red dyes on it twice. */
    public static Map<String, Object> placeAndDye(int x, int z, float yRot) {
        player().setYRot(yRot);
        // Pitch 0 keeps the look level, so only the yaw changes between runs.
        player().setXRot(0.0F);
        BlockPos pos = new BlockPos(x, 64, z);
        // Clicking the top face of the block below puts the canvas at y 64, the position read back
        // below.
        use(new ItemStack(AWBlocks.WINDCATCHER_CANVAS_ITEM.get()), pos.below(), Direction.UP);
        Map<String, Object> out = new LinkedHashMap<>();
        BlockState placed = level().getBlockState(pos);
        out.put("placed", placed.getValue(WindcatcherCanvasBlock.FACING) + " " + placed.getValue(WindcatcherCanvasBlock.COLOR));
        out.put("blockEntity", level().getBlockEntity(pos).getClass().getSimpleName());
        // One stack of two dyes serves both clicks. The second use reuses the same object, and its
        // count is read afterwards.
        ItemStack dye = new ItemStack(Items.RED_DYE, 2);
        out.put("dyed", use(dye, pos, Direction.UP) + " " + level().getBlockState(pos).getValue(WindcatcherCanvasBlock.COLOR));
        out.put("again", use(dye, pos, Direction.UP) + " " + dye.getCount());
        return out;
    }

    /**
     * A windmill bearing facing up at x, 64, z with n blocks stacked on it ("canvas", "sail" or
     * "planks"), assembled by an empty-handed right-click as the player does.
     */
    public static String buildWindmill(int x, int z, String kind, int n) {
        BlockPos pos = new BlockPos(x, 64, z);
        // Flag 3 notifies neighbours and sends the change to clients.
        level().setBlock(pos, AllBlocks.WINDMILL_BEARING.defaultBlockState().setValue(WindmillBearingBlock.FACING, Direction.UP), 3);
        BlockState block = switch (kind) {
            case "canvas" -> AWBlocks.WINDCATCHER_CANVAS.get().defaultBlockState().setValue(WindcatcherCanvasBlock.FACING, Direction.NORTH);
            case "sail" -> AllBlocks.SAIL.defaultBlockState();
            default -> Blocks.SPRUCE_PLANKS.defaultBlockState();
        };
        // Blocks go from y 65 up to y 64 + n, so n = 0 stacks nothing.
        for (int i = 1; i <= n; i++) level().setBlock(pos.above(i), block, 3);
        String result = use(ItemStack.EMPTY, pos, Direction.NORTH);
        // The contraption is read only after a tick. In Create the click asks the bearing to
        // assemble, and the bearing acts on that in its tick.
        GameHost.get().tick();
        return result + " " + bearing(x, z).getMovedContraption().getContraption().getBlocks().size();
    }

    /**
     * The cast throws ClassCastException if the block entity at y 64 is not a windmill bearing.
     */
    private static WindmillBearingBlockEntity bearing(int x, int z) {
        return (WindmillBearingBlockEntity) level().getBlockEntity(new BlockPos(x, 64, z));
    }

    /** The bearing's generated and network speed, added stress capacity, and the wind speed at it. */
    public static Map<String, Object> windmill(int x, int z) {
        WindmillBearingBlockEntity bearing = bearing(x, z);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("generated", (double) bearing.getGeneratedSpeed());
        out.put("speed", (double) bearing.getSpeed());
        out.put("capacity", (double) bearing.calculateAddedStressCapacity());
        // The wind is sampled at the centre of the bearing block, and only its magnitude is kept.
        out.put("wind", WindsSim.forLevel(level()).sample(level(), x + 0.5, 64.5, z + 0.5).wind().length());
        return out;
    }

    /**
     * Runs the command line, reads the generated speed in the same tick, then ticks five times
     * and returns the network speed after each tick with the game time at which it was read.
     */
    public static List<String> changeWindAndTick(int x, int z, String command) {
        // Game time is first brought to one past a multiple of five. The five ticks below then
        // read at residues 2, 3, 4, 0 and 1, so every run meets the refresh at the same step.
        WindmillBearingBlockEntity bearing = bearing(x, z);
        while (level().getGameTime() % 5 != 1) GameHost.get().tick();
        float before = bearing.getGeneratedSpeed();
        GameHost.get().command(command);
        // This compares speeds with no tick in between, so it shows whether the command alone
        // changed the generated speed.
        List<String> out = new ArrayList<>(List.of("same tick " + (bearing.getGeneratedSpeed() == before)));
        for (int i = 0; i < 5; i++) {
            GameHost.get().tick();
            // The speed is rounded to two decimals: 12.3456 becomes 1235, then 12.35.
            out.add(level().getGameTime() % 5 + ":" + Math.round(bearing.getSpeed() * 100) / 100.0);
        }
        return out;
    }

    /** Just after a refresh tick the player stops the bearing (empty-handed right-click); its network speed then. */
    public static double stopAfterRefresh(int x, int z) {
        while (level().getGameTime() % 5 != 0) GameHost.get().tick();
        use(ItemStack.EMPTY, new BlockPos(x, 64, z), Direction.NORTH);
        // NaN marks a click that left the bearing running, so it can't pass for a speed.
        return bearing(x, z).isRunning() ? Double.NaN : bearing(x, z).getSpeed();
    }

    /** Sets the bearing to turn counter-clockwise (its scroll value in the game). */
    public static String reverse(int x, int z) {
        bearing(x, z).setMovementDirection(WindmillBearingBlockEntity.RotationDirection.COUNTER_CLOCKWISE);
        return bearing(x, z).getMovementDirection().name();
    }

    /** A fresh bearing on the client level reads the server bearing's last sent data; its generated speed. */
    public static double clientCopy(int x, int z) {
        WindmillBearingBlockEntity server = bearing(x, z);
        // The bearing is built new, so it holds nothing but what the update tag carries.
        WindmillBearingBlockEntity client = new WindmillBearingBlockEntity(AllBlockEntityTypes.WINDMILL_BEARING,
                server.getBlockPos(), server.getBlockState());
        client.setLevel(Minecraft.getInstance().level);
        // Without registry access the tag is read with an empty lookup.
        client.handleUpdateTag(server.lastSentData(), HolderLookup.Provider.EMPTY);
        return client.getGeneratedSpeed();
    }

    /**
     * A wall of canvases facing north, columns x..x+1 and rows 64..65 at z, coloured in turn from
     * the given dyes; renders every canvas through the game's dispatcher and returns, per drawing
     * cell, the vertices drawn and the colours used, and how far the centre vertex lies north of
     * the wall.
     */
    public static Map<String, Object> drawWall(int x, int z, List<String> dyes) {
        int i = 0;
        for (int dy = 0; dy < 2; dy++) {
            for (int dx = 0; dx < 2; dx++) {
                // Dyes are taken row by row: index 0 is (x, 64), 1 is (x + 1, 64), 2 is (x, 65), 3
                // is (x + 1, 65). At least four names are needed, each a DyeColor constant name
                // such as "RED", or valueOf throws.
                level().setBlock(new BlockPos(x + dx, 64 + dy, z), AWBlocks.WINDCATCHER_CANVAS.get().defaultBlockState()
                        .setValue(WindcatcherCanvasBlock.FACING, Direction.NORTH)
                        .setValue(WindcatcherCanvasBlock.COLOR, DyeColor.valueOf(dyes.get(i++))), 3);
            }
        }
        GameHost.get().tick();
        Minecraft mc = Minecraft.getInstance();
        Map<String, Object> out = new LinkedHashMap<>();
        int backlit = 0;
        for (int dy = 0; dy < 2; dy++) {
            for (int dx = 0; dx < 2; dx++) {
                BlockPos pos = new BlockPos(x + dx, 64 + dy, z);
                Recorder recorder = new Recorder();
                // Partial tick 0 and an identity pose are used, and every render type goes into
                // the same recorder.
                mc.getBlockEntityRenderDispatcher().render(mc.level.getBlockEntity(pos), 0.0F, new PoseStack(), recorder);
                // Canvases that emit no vertices get no entry.
                if (recorder.vertices.isEmpty()) continue;
                backlit += recorder.backlitQuads();
                // Vertices are camera-relative, so the wall's centre plane sits at z + 0.5 minus
                // the camera z. The most northern vertex (least z) is measured past it: with z 10,
                // camera z 0 and least vertex z 9.2, the belly is 1.3.
                double north = z + 0.5 - mc.getBlockEntityRenderDispatcher().camera.getPosition().z
                        - recorder.vertices.stream().mapToDouble(v -> v[2]).min().orElse(0);
                out.put(pos.toShortString(), recorder.vertices.size() + " " + recorder.colours + " belly " + Math.round(north * 100) / 100.0);
            }
        }
        // These counts come from the game's own buffer source, not from the recorders.
        out.put("frame", mc.renderBuffers().bufferSource().getVertexCounts().entrySet().stream()
                .filter(e -> e.getKey().toString().contains("windcatcher")).map(e -> e.getValue()).toList());
        out.put("backlit", backlit);
        return out;
    }

    /** Keeps the vertices (camera-relative), normals and colours a renderer emits. */
    private static final class Recorder implements MultiBufferSource, VertexConsumer {
        /**
         * backlitQuads reads these as quads of four in order and expects one normal per vertex at
         * the same index.
         */
        final List<double[]> vertices = new ArrayList<>();
        final List<Vector3d> normals = new ArrayList<>();
        final java.util.Set<String> colours = new java.util.TreeSet<>();

        /** Quads whose normal points away from the side their winding shows them to. */
        int backlitQuads() {
            int count = 0;
            // Vertices after the last full group of four are ignored.
            for (int i = 0; i + 3 < vertices.size(); i += 4) {
                double[] a = vertices.get(i), b = vertices.get(i + 1), d = vertices.get(i + 3);
                // The cross product of the edges from the first vertex to the second and to the
                // fourth points to the side from which the quad's winding runs counter-clockwise.
                Vector3d facing = new Vector3d(b[0] - a[0], b[1] - a[1], b[2] - a[2]).cross(d[0] - a[0], d[1] - a[1], d[2] - a[2]);
                // Only the quad's first normal is tested.
                if (facing.dot(normals.get(i)) < 0) count++;
            }
            return count;
        }

        /**
         * All render types share one recorder, so vertices from every layer end up in one list.
         */
        @Override public VertexConsumer getBuffer(net.minecraft.client.renderer.RenderType renderType) { return this; }
        @Override public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new double[] {x, y, z}); return this; }
        /**
         * The alpha is dropped, and the TreeSet keeps each colour once, sorted: (255, 0, 0) gives
         * "ff0000".
         */
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { colours.add(String.format("%06x", r << 16 | g << 8 | b)); return this; }
        /**
         * Texture, overlay and light values are discarded.
         */
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { normals.add(new Vector3d(x, y, z)); return this; }
    }

    /** The canvas tint from the block colour handler (tints 0 and 1) and the item colour handler. */
    public static List<String> tints(String dye) {
        BlockState state = AWBlocks.WINDCATCHER_CANVAS.get().defaultBlockState().setValue(WindcatcherCanvasBlock.COLOR, DyeColor.valueOf(dye));
        Minecraft mc = Minecraft.getInstance();
        // Masking keeps the six RGB digits: a handler result of -1 prints as "ffffff".
        return List.of(String.format("%06x", mc.getBlockColors().getColor(state, mc.level, BlockPos.ZERO, 0) & 0xFFFFFF),
                String.format("%06x", mc.getBlockColors().getColor(state, mc.level, BlockPos.ZERO, 1) & 0xFFFFFF),
                String.format("%06x", mc.getItemColors().getColor(new ItemStack(AWBlocks.WINDCATCHER_CANVAS_ITEM.get()), 0) & 0xFFFFFF));
    }

    /**
     * The windcatcher canvas's compiled Ponder scenes: title, instruction count and what their
     * block changes make of a Create sail facing east and of a white canvas.
     */
    @SuppressWarnings("unchecked")
    public static List<String> ponderScenes() {
        List<String> out = new ArrayList<>();
        // Every state function found is applied to both probe states, and the output shows what it
        // makes of each.
        BlockState sail = AllBlocks.SAIL.defaultBlockState().setValue(SailBlock.FACING, Direction.EAST);
        BlockState canvas = AWBlocks.WINDCATCHER_CANVAS.get().defaultBlockState();
        for (PonderScene scene : PonderIndex.getSceneAccess().compile(ResourceLocation.fromNamespaceAndPath("aeronauticswinds", "windcatcher_canvas"))) {
            out.add(scene.toString());
            for (PonderInstruction instruction : scene.getInstructions()) {
                if (instruction.get("function") instanceof java.util.function.UnaryOperator<?> f) {
                    // The cast is unchecked. A function that does not take block states throws
                    // ClassCastException when applied.
                    java.util.function.UnaryOperator<BlockState> change = (java.util.function.UnaryOperator<BlockState>) f;
                    out.add(instruction.getName() + ": sail -> " + change.apply(sail) + ", canvas -> " + change.apply(canvas));
                } else if (instruction.get("state") instanceof BlockState state && !state.isAir()) {
                    out.add(instruction.getName() + ": " + state);
                }
            }
        }
        return out;
    }
}
