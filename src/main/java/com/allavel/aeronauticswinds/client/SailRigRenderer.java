/*
 * Draws each rigged sail as a cloth mesh that is simulated on the client and updated every render
 * frame. renderSafe validates the rig's extent and looks up a persistent ClothMesh in a small LRU
 * cache. It then eases the deployment, builds a SailFrame of per-vertex anchors, samples wind at
 * the rig centre and gathers colliders. Next it advances the mesh in fixed substeps of Verlet
 * integration, with XPBD distance constraints, a pinned top row, sheet pull, excursion limits and
 * collision pushes. Last it emits double-sided quads and the rope geometry. Simulation coordinates
 * are relative to the block entity's position, so the mesh must be stepped before it is drawn.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.block.SailClothBlock;
import com.allavel.aeronauticswinds.block.YardBlock;
import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.allavel.aeronauticswinds.sail.SailMaterial;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3d;

public final class SailRigRenderer extends SafeBlockEntityRenderer<SailRigBlockEntity> {
    /**
     * Simulation step in seconds; advance consumes the accumulated frame time in chunks of this
     * size, so a 30 fps frame of about 0.033 s runs two substeps.
     */
    private static final double FIXED_STEP = 1.0 / 60.0;
    /**
     * At most four substeps per frame, and advance also caps the accumulator at four steps (about
     * 0.067 s), so slow frames slow the cloth down rather than piling up work.
     */
    private static final int MAX_SUBSTEPS = 4;
    /**
     * Each substep sweeps all distance constraints, pins, foot corners, sheet pull and excursion
     * limits this many times before collisions are resolved.
     */
    private static final int CONSTRAINT_ITERATIONS = 6;
    /**
     * Offset along the row normal added to every anchor in SailFrame.create, together with the
     * bunt term, so the resting sheet sits just off the rig plane.
     */
    private static final double EPSILON = 0.006;
    /**
     * renderSafe draws nothing when width times height exceeds this, e.g. a 33 by 32 rig (1056) is
     * skipped while 32 by 32 (1024) is drawn.
     */
    private static final int MAX_RIG_AREA = 1024;
    /**
     * Upper bound on live meshes; inserting the 33rd evicts the least recently used one.
     */
    private static final int MAX_CACHED_MESHES = 32;
    /**
     * Total block collision boxes gathered per scan; collectBlockColliders returns a partly filled
     * map as soon as this count is reached.
     */
    private static final int MAX_BLOCK_COLLIDERS = 2048;
    /**
     * Block colliders are rescanned at most once per this many game ticks, while player colliders
     * are rebuilt on every frame.
     */
    private static final int COLLISION_REFRESH_TICKS = 4;
    /**
     * Constraint kinds; compliance maps each one to a different softness, and any other value is
     * treated as bending.
     */
    private static final int STRUCTURAL = 0;
    private static final int SHEAR = 1;
    private static final int BEND = 2;

    /**
     * The third constructor argument makes this an access-ordered map, so each get moves the entry
     * to the tail and removeEldestEntry evicts the least recently read mesh. The map itself is
     * unsynchronized; meshFor wraps every access in a lock on it.
     */
    private static final Map<MeshKey, ClothMesh> MESHES = new LinkedHashMap<>(16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<MeshKey, ClothMesh> eldest) {
            return size() > MAX_CACHED_MESHES;
        }
    };

    @Override
    public boolean shouldRenderOffScreen(SailRigBlockEntity blockEntity) {
        // Cloth may hang beyond the anchor block.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(SailRigBlockEntity blockEntity) {
        // min and max are absolute block positions, so the box returned here is in world
        // coordinates, unlike the rig-relative simulation space.
        var min = blockEntity.min();
        var max = blockEntity.max();
        // An inactive rig, or one whose corners are unset or both zero, is culled as if it were
        // only its anchor block.
        if (!blockEntity.active() || min == null || max == null
                || (min.equals(BlockPos.ZERO) && max.equals(BlockPos.ZERO))) {
            return new AABB(blockEntity.getBlockPos());
        }
        // Example: facing along Z with min x 10 and max x 13 gives width 4 and cx 12.0, so the box
        // spans x 8.65 to 15.35 and runs 1.25 below the lowest block and 2.25 above the top one.
        int width = Math.max(1, widthFor(blockEntity.facing(), min, max));
        // The width runs along X for Z-facing rigs and along Z for X-facing rigs; the other
        // horizontal axis is centred on the single block column.
        double cx = blockEntity.facing().getAxis() == Direction.Axis.Z
                ? (min.getX() + max.getX() + 1) * 0.5 : min.getX() + 0.5;
        double cz = blockEntity.facing().getAxis() == Direction.Axis.X
                ? (min.getZ() + max.getZ() + 1) * 0.5 : min.getZ() + 0.5;
        // Vertically facing rigs centre on the full X and Z span of the corners.
        if (blockEntity.facing().getAxis() == Direction.Axis.Y) {
            cx = (min.getX() + max.getX() + 1) * 0.5;
            cz = (min.getZ() + max.getZ() + 1) * 0.5;
        }
        double horizontal = width * 0.5 + 1.35;
        return new AABB(cx - horizontal, min.getY() - 1.25, cz - horizontal,
                cx + horizontal, max.getY() + 2.25, cz + horizontal);
    }

    @Override
    protected void renderSafe(SailRigBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                              MultiBufferSource buffers, int light, int overlay) {
        var level = blockEntity.getLevel();
        // The block entity must be both active and rigged; otherwise no cloth, rope or simulation
        // step happens this frame, and the cached mesh keeps its old state.
        if (level == null || !blockEntity.active() || !blockEntity.rigged()) return;
        var min = blockEntity.min();
        var max = blockEntity.max();
        // Corners that are both zero are treated as an unset extent.
        if (min == null || max == null || (min.equals(BlockPos.ZERO) && max.equals(BlockPos.ZERO))) return;
        // Skip while the cloth block at the minimum corner is not rigged.
        BlockState stored = level.getBlockState(min);
        // The skip applies only when the minimum-corner block really is a SailClothBlock; any
        // other block there lets rendering continue.
        if (stored.getBlock() instanceof SailClothBlock && !stored.getValue(SailClothBlock.RIGGED)) return;

        int width = widthFor(blockEntity.facing(), min, max);
        int height = Math.max(1, max.getY() - min.getY() + 1);
        int area = width * height;
        // A non-positive width means the corners are reversed along the width axis.
        if (width <= 0 || area > MAX_RIG_AREA) return;

        // Subdividing each block edge gives columns by rows vertices, e.g. a 4 by 3 rig at six
        // subdivisions yields 25 by 19.
        int subdivisions = subdivisionsFor(area);
        int columns = width * subdivisions + 1;
        int rows = height * subdivisions + 1;
        // The key mixes the dimension, the identity hash of the Level object and the packed block
        // position, so meshes are normally not shared between different Level objects of the same
        // dimension.
        MeshKey key = new MeshKey(level.dimension().location(), System.identityHashCode(level), blockEntity.getBlockPos().asLong());
        // Resizing the rig, or crossing a subdivision tier, changes columns or rows and makes
        // meshFor replace the cached mesh with a fresh, uninitialized one.
        ClothMesh mesh = meshFor(key, columns, rows, width, height);
        // Game ticks run at 20 per second, so tick 1200 with partial tick 0.5 gives 60.025 s;
        // every time-driven phase in the simulation uses this clock.
        double renderTime = (level.getGameTime() + partialTick) / 20.0;
        // Each unit of fold progress removes 23 percent of the sail's height, clamped to 8 to 100
        // percent. Fold 0 gives 1.0, fold 2 gives 0.54 and fold 4 gives 0.08; the result is then
        // eased over time.
        double deployment = mesh.smoothDeployment(Mth.clamp(1.0 - blockEntity.foldProgress() * 0.23, 0.08, 1.0), renderTime);
        // The frame must be built after smoothing, since anchor heights and the bunt amplitude
        // both read the eased deployment.
        SailFrame frame = SailFrame.create(blockEntity, min, max, width, height, columns, rows, deployment);

        // World-space centre of the rig's block span, where one wind sample is taken for the whole
        // cloth.
        Vector3d blockCenter = new Vector3d((min.getX() + max.getX() + 1) * 0.5,
                (min.getY() + max.getY() + 1) * 0.5,
                (min.getZ() + max.getZ() + 1) * 0.5);
        Vector3d apparentWind = WindsSim.forLevel(level)
                .sampleApparentLocalWind(level, blockCenter.x, blockCenter.y, blockCenter.z);

        // Colliders are gathered before stepping so every substep of this frame pushes against the
        // same set.
        CollisionField collisions = mesh.collisionField(level, blockEntity, frame);
        mesh.advance(frame, apparentWind, blockEntity.material(), collisions, renderTime);

        SailSkin skin = skinFor(blockEntity.material(), blockEntity.color());
        // The wear level darkens the skin tint before it is used as the vertex colour of every
        // cloth quad.
        int tint = wearShade(skin.tint(), blockEntity.wear());
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutout(skin.texture()));
        PoseStack.Pose pose = poseStack.last();
        Vector3d edgeA = new Vector3d();
        Vector3d edgeB = new Vector3d();
        Vector3d normal = new Vector3d();

        // Each grid cell becomes one front and one back quad. UVs span the texture once over the
        // whole sail, e.g. column 6 of 25 columns maps to u 0.25.
        for (int row = 0; row < rows - 1; row++) {
            for (int column = 0; column < columns - 1; column++) {
                Vector3d p00 = mesh.position(column, row);
                Vector3d p10 = mesh.position(column + 1, row);
                Vector3d p11 = mesh.position(column + 1, row + 1);
                Vector3d p01 = mesh.position(column, row + 1);
                float u0 = (float) column / (columns - 1);
                float u1 = (float) (column + 1) / (columns - 1);
                float v0 = (float) row / (rows - 1);
                float v1 = (float) (row + 1) / (rows - 1);

                // Face normal for lighting; degenerate quads fall back to the row normal, and the
                // normal is kept on the row normal's side.
                edgeA.set(p10).sub(p00);
                edgeB.set(p01).sub(p00);
                edgeA.cross(edgeB, normal);
                if (normal.lengthSquared() < 1.0e-10) normal.set(frame.rowNormals()[row]);
                else normal.normalize();
                if (normal.dot(frame.rowNormals()[row]) < 0.0) normal.negate();
                frontQuad(consumer, pose, p00, p10, p11, p01, u0, v0, u1, v1, normal, tint, light, overlay);

                // The back face reuses the corners with reversed winding and the opposite normal,
                // so both sides receive lighting.
                normal.negate();
                backQuad(consumer, pose, p00, p10, p11, p01, u0, v0, u1, v1, normal, tint, light, overlay);
            }
        }

        // The ropes read the same just-advanced mesh, so the sheet rope stays attached to the
        // drawn foot vertex.
        renderSheetRopeAndBoltRopes(poseStack, buffers, blockEntity, mesh, frame, columns, rows, light, overlay, partialTick);
    }

    /**
     * Subdivisions per block edge shrink as the rig grows to bound the vertex count. A 6 by 6 rig
     * gets 37 by 37 vertices, 12 by 12 gets 49 by 49, 20 by 20 gets 41 by 41 and 32 by 32 gets 33
     * by 33.
     */
    private static int subdivisionsFor(int area) {
        if (area <= 6 * 6) return 6;
        if (area <= 12 * 12) return 4;
        if (area <= 20 * 20) return 2;
        return 1;
    }

    /**
     * Returns the cached mesh when all four dimensions match; otherwise a new mesh replaces it
     * under the same key, losing the previous motion.
     */
    private static ClothMesh meshFor(MeshKey key, int columns, int rows, int width, int height) {
        synchronized (MESHES) {
            ClothMesh mesh = MESHES.get(key);
            if (mesh == null || mesh.columns != columns || mesh.rows != rows
                    || mesh.width != width || mesh.height != height) {
                mesh = new ClothMesh(columns, rows, width, height);
                MESHES.put(key, mesh);
            }
            return mesh;
        }
    }

    /**
     * Anchors are the per-frame rest positions of every vertex, stored row-major at row times
     * columns plus column with row 0 at the top. Each row has its own normal because trim twists
     * the sail progressively, and sheetColumn is minus one when the sheet exerts no pull.
     */
    private record SailFrame(Vector3d[] anchors, Vector3d[] rowNormals, int columns, int rows,
                             double deployment, int sheetColumn, Vector3d sheetTarget, double sheetTension) {
        private static SailFrame create(SailRigBlockEntity blockEntity, BlockPos min, BlockPos max,
                                        int width, int height, int columns, int rows, double deployment) {
            // A vertical facing yields a normal of plus or minus Y, which rotateY leaves vertical
            // and widthTangent ignores in favour of the X axis.
            Vector3d baseNormal = new Vector3d(blockEntity.facing().getStepX(), blockEntity.facing().getStepY(),
                    blockEntity.facing().getStepZ());
            Vector3d[] anchors = new Vector3d[columns * rows];
            Vector3d[] rowNormals = new Vector3d[rows];
            // For a Y-facing rig centreX spans the width but centreZ stays on the first block
            // column, which differs from the centring used by getRenderBoundingBox.
            double centerX = blockEntity.facing().getAxis() == Direction.Axis.Z
                    ? min.getX() + width * 0.5 : min.getX() + 0.5;
            double centerZ = blockEntity.facing().getAxis() == Direction.Axis.X
                    ? min.getZ() + width * 0.5 : min.getZ() + 0.5;
            if (blockEntity.facing().getAxis() == Direction.Axis.Y) {
                centerX = min.getX() + width * 0.5;
                centerZ = min.getZ() + 0.5;
            }
            // The top row hangs 1.515625 above the top block's minimum Y, and every lower row is
            // measured downward from there.
            double topY = max.getY() + 1.515625;
            // Example: height 4 at deployment 0.54 drops the foot 2.16 blocks below the top row; a
            // fully folded sail still spans at least 0.18.
            double deployedHeight = Math.max(0.18, height * deployment);
            // Trim is applied through a smoothstep of v, so the top row keeps the facing while the
            // foot takes the full angle. A 30 degree trim turns the middle row (v 0.5, smoothstep
            // 0.5) by 15 degrees.
            double trim = Math.toRadians(blockEntity.trimDegrees());
            Vector3d vertical = new Vector3d(0.0, 1.0, 0.0);

            for (int row = 0; row < rows; row++) {
                double v = (double) row / (rows - 1);
                double fixity = v * v * (3.0 - 2.0 * v);
                Vector3d normal = new Vector3d(baseNormal);
                rotateY(normal, trim * fixity);
                rowNormals[row] = normal;
                Vector3d tangent = widthTangent(blockEntity.facing(), normal);
                // The width narrows linearly toward the foot, to 94.5 percent at the bottom row.
                double spar = 1.0 - 0.055 * v;
                double y = topY - deployedHeight * v;
                for (int column = 0; column < columns; column++) {
                    double u = (double) column / (columns - 1);
                    double lateral = (u - 0.5) * width * spar;
                    // Folds gathered while the sail is furled. The amplitude is 0.085 times the
                    // undeployed fraction, so it vanishes at full deployment and is zero on the
                    // top and foot rows. A 3-wide rig gets six half-waves across.
                    double bunt = (1.0 - deployment) * 0.085
                            * Math.sin(u * Math.PI * Math.max(2.0, width * 2.0))
                            * Math.sin(Math.PI * v);
                    // World coordinates are converted to offsets from the block entity, which is
                    // the origin of the pose stack during rendering.
                    Vector3d point = new Vector3d(centerX - blockEntity.getBlockPos().getX(),
                            y - blockEntity.getBlockPos().getY(),
                            centerZ - blockEntity.getBlockPos().getZ());
                    point.fma(lateral, tangent);
                    point.fma(EPSILON + bunt, normal);
                    point.fma(0.0, vertical);
                    anchors[row * columns + column] = point;
                }
            }

            // Only rope-controlled rigs contribute tension. With tension above 0.015, an
            // attachment U of 0.5 on 25 columns picks column round(12.0) = 12, clamped into range.
            double tension = blockEntity.ropeControlled() ? blockEntity.sheetRopeTension() : 0.0;
            int sheetColumn = tension > 0.015
                    ? Mth.clamp((int) Math.round(blockEntity.sheetAttachmentU() * (columns - 1)), 0, columns - 1)
                    : -1;
            // The target is computed even when sheetColumn is minus one, because the rope renderer
            // still draws toward it.
            Vec3 targetWorld = blockEntity.sheetAttachmentPoint();
            Vector3d target = new Vector3d(targetWorld.x - blockEntity.getBlockPos().getX(),
                    targetWorld.y - blockEntity.getBlockPos().getY(),
                    targetWorld.z - blockEntity.getBlockPos().getZ());
            return new SailFrame(anchors, rowNormals, columns, rows,
                    deployment, sheetColumn, target, tension);
        }
    }

    /**
     * Persistent cloth state for one rig. positions and previous form the Verlet pair, where their
     * difference over one step is the velocity. Constraints cover every vertex, and the time,
     * deployment and collider fields carry state between frames.
     */
    private static final class ClothMesh {
        private final int columns;
        private final int rows;
        private final int width;
        private final int height;
        private final Vector3d[] positions;
        private final Vector3d[] previous;
        /**
         * Shared scratch vectors: estimateNormal overwrites tangentScratch and verticalScratch, so
         * substep must fill tangentScratch only after calling it.
         */
        private final Vector3d normalScratch = new Vector3d();
        private final Vector3d tangentScratch = new Vector3d();
        private final Vector3d verticalScratch = new Vector3d();
        private final DistanceConstraint[] constraints;
        /**
         * False until the first advance, which snaps the vertices to the anchors instead of
         * stepping.
         */
        private boolean initialized;
        /**
         * NaN marks "no previous frame"; advance treats a non-finite value as a discontinuity.
         */
        private double lastTime = Double.NaN;
        private double accumulator;
        /**
         * NaN until the first smoothDeployment call, which adopts the target directly.
         */
        private double displayedDeployment = Double.NaN;
        private double deploymentTime = Double.NaN;
        /**
         * Long.MIN_VALUE forces a block scan on the first collisionField call.
         */
        private long collisionSampleTick = Long.MIN_VALUE;
        /**
         * Starts as an empty immutable map and is replaced wholesale by each scan, never mutated.
         */
        private Map<Long, List<AABB>> blockColliders = Map.of();

        private ClothMesh(int columns, int rows, int width, int height) {
            this.columns = columns;
            this.rows = rows;
            this.width = width;
            this.height = height;
            this.positions = new Vector3d[columns * rows];
            this.previous = new Vector3d[columns * rows];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = new Vector3d();
                previous[i] = new Vector3d();
            }
            this.constraints = buildConstraints(columns, rows);
        }

        private Vector3d position(int column, int row) {
            return positions[row * columns + column];
        }

        /**
         * The target is re-clamped here too, so the eased value also stays within 0.08 to 1.
         */
        private double smoothDeployment(double target, double renderTime) {
            target = Mth.clamp(target, 0.08, 1.0);
            if (!Double.isFinite(displayedDeployment) || !Double.isFinite(deploymentTime)) {
                displayedDeployment = target;
                deploymentTime = renderTime;
                return target;
            }
            // Exponential easing toward the target; backward or large time jumps hold the current value.
            double delta = renderTime - deploymentTime;
            deploymentTime = renderTime;
            if (delta < 0.0 || delta > 0.25) return displayedDeployment;
            double factor = 1.0 - Math.exp(-delta * 7.0);
            displayedDeployment += (target - displayedDeployment) * factor;
            // Snapping within 0.0015 lets the value settle exactly on the target instead of
            // approaching it forever.
            if (Math.abs(target - displayedDeployment) < 0.0015) displayedDeployment = target;
            return displayedDeployment;
        }

        private CollisionField collisionField(Level level, SailRigBlockEntity blockEntity, SailFrame frame) {
            long gameTime = level.getGameTime();
            // Rescans when never sampled, when game time went backward, or once four ticks have
            // passed; otherwise the previous block boxes are reused even if the frame moved.
            if (collisionSampleTick == Long.MIN_VALUE || gameTime < collisionSampleTick
                    || gameTime - collisionSampleTick >= COLLISION_REFRESH_TICKS) {
                blockColliders = collectBlockColliders(level, blockEntity.getBlockPos(), frame);
                collisionSampleTick = gameTime;
            }
            // Player colliders are rebuilt on every call, so moving players are tracked each
            // frame.
            return new CollisionField(blockEntity.getBlockPos(), blockColliders,
                    collectPlayerColliders(level, blockEntity.getBlockPos(), frame));
        }

        private void advance(SailFrame frame, Vector3d wind, SailMaterial material,
                             CollisionField collisions, double renderTime) {
            // The first call only places the cloth and starts the clock, so no substep runs on the
            // frame where the mesh is created.
            if (!initialized) {
                initialize(frame, wind);
                lastTime = renderTime;
                accumulator = 0.0;
                return;
            }
            // Preserve shape only through a genuine time discontinuity.
            if (!Double.isFinite(lastTime)) {
                lastTime = renderTime;
                accumulator = 0.0;
                preserveShapeAndStop(frame);
                return;
            }
            double rawElapsed = renderTime - lastTime;
            // Backward time, or a gap above 0.25 s, restarts the clock and freezes the cloth in
            // place with zero velocity rather than integrating a huge step.
            if (rawElapsed < 0.0 || rawElapsed > 0.25) {
                lastTime = renderTime;
                accumulator = 0.0;
                preserveShapeAndStop(frame);
                return;
            }
            // Elapsed time is clamped to 0.1 s, and the accumulator is also capped at four steps,
            // so leftover time below one step carries to the next frame.
            double elapsed = Mth.clamp(rawElapsed, 0.0, 0.1);
            lastTime = renderTime;
            accumulator = Math.min(accumulator + elapsed, FIXED_STEP * MAX_SUBSTEPS);

            int steps = 0;
            while (accumulator >= FIXED_STEP && steps++ < MAX_SUBSTEPS) {
                // The time at the end of each substep. With renderTime 10.0 and accumulator 0.04,
                // the first substep ends at 9.9767 and the second at 9.9933, so the oscillations
                // advance smoothly within a frame.
                double substepEnd = renderTime - accumulator + FIXED_STEP;
                substep(frame, wind, material, collisions, FIXED_STEP, substepEnd);
                accumulator -= FIXED_STEP;
            }
        }

        /**
         * Copying positions into previous removes all Verlet velocity, and pinning snaps the top
         * row to the possibly moved anchors.
         */
        private void preserveShapeAndStop(SailFrame frame) {
            for (int i = 0; i < positions.length; i++) previous[i].set(positions[i]);
            pinTop(frame);
        }

        private void initialize(SailFrame frame, Vector3d wind) {
            // Only the wind's magnitude gates the initial bellow; its direction enters through the
            // dot product with each row normal.
            double speed = wind.length();
            for (int row = 0; row < rows; row++) {
                double v = (double) row / (rows - 1);
                for (int column = 0; column < columns; column++) {
                    double u = (double) column / (columns - 1);
                    int index = row * columns + column;
                    Vector3d anchor = frame.anchors()[index];
                    positions[index].set(anchor);
                    if (row > 0 && speed > 0.05) {
                        // A deterministic initial breath prevents the first drawn frame from
                        // presenting one perfectly flat sheet before the solver accumulates loads.
                        double normalSpeed = wind.dot(frame.rowNormals()[row]);
                        double alignment = Math.abs(normalSpeed) / speed;
                        // The bellow needs at least 10 percent of the wind along the row normal.
                        if (alignment >= 0.10) {
                            // The bellow is signed and quadratic in the normal wind speed, e.g. 8
                            // gives 8*8*0.0045 = 0.288 at the centre. It is capped at 0.55 and
                            // falls to zero at the side edges and the top.
                            double bellow = Mth.clamp(normalSpeed * Math.abs(normalSpeed) * 0.0045, -0.55, 0.55)
                                    * Math.sin(Math.PI * u) * Math.sin(Math.PI * v);
                            positions[index].fma(bellow, frame.rowNormals()[row]);
                        }
                    }
                    // previous matches the new position so the cloth starts at rest.
                    previous[index].set(positions[index]);
                }
            }
            initialized = true;
        }

        private void substep(SailFrame frame, Vector3d wind, SailMaterial material,
                             CollisionField collisions, double dt, double renderTime) {
            // massFactor is floored at 0.24, so the inverse mass never exceeds about 4.17; every
            // force scale and constraint weight below is multiplied by it.
            double inverseMass = 1.0 / Math.max(0.24, material.massFactor());
            // Fabric loses some velocity at each fixed step; canvas retains less.
            double damping = material == SailMaterial.COTTON ? 0.982 : 0.973;
            double pressureScale = (0.040 + material.flexibility() * 0.022) * inverseMass;
            double flowDragScale = (0.0045 + material.dragCoefficient() * 0.0025) * inverseMass;
            double dt2 = dt * dt;
            double windSpeed = wind.length();

            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    int index = row * columns + column;
                    // The top row is neither integrated nor given forces; it and its previous
                    // position are reset to the anchors.
                    if (row == 0) {
                        // Pin before constraints, then again after them, so attachment is exact.
                        positions[index].set(frame.anchors()[index]);
                        previous[index].set(frame.anchors()[index]);
                        continue;
                    }
                    Vector3d position = positions[index];
                    Vector3d old = previous[index];
                    // Vertex velocity is recovered from the Verlet pair. The wind is taken
                    // relative to it, so cloth already moving with the wind feels less load.
                    double verletVx = (position.x - old.x) / dt;
                    double verletVy = (position.y - old.y) / dt;
                    double verletVz = (position.z - old.z) / dt;
                    double relativeX = wind.x - verletVx;
                    double relativeY = wind.y - verletVy;
                    double relativeZ = wind.z - verletVz;
                    double relativeSpeed = Math.sqrt(relativeX * relativeX
                            + relativeY * relativeY + relativeZ * relativeZ);
                    estimateNormal(column, row, frame, normalScratch);
                    double normalSpeed = relativeX * normalScratch.x
                            + relativeY * normalScratch.y + relativeZ * normalScratch.z;
                    // Backed means the wind strikes the back side of the local normal, more than
                    // 0.05 against it, in wind above 0.08. luff is that backing ratio passed
                    // through a smoothstep, e.g. -3 against wind 6 gives 0.5 and stays 0.5.
                    boolean backed = normalSpeed < -0.05 && windSpeed > 0.08;
                    double luff = backed
                            ? Mth.clamp(-normalSpeed / Math.max(0.10, windSpeed), 0.0, 1.0) : 0.0;
                    luff = luff * luff * (3.0 - 2.0 * luff);
                    // Pressure scales with the normal wind speed and changes sign smoothly near zero.
                    double pressure = Math.tanh(normalSpeed / 0.90)
                            * Math.abs(normalSpeed) * 1.85 * pressureScale;
                    // Drag grows with the relative speed and is capped at 45 before multiplying
                    // the relative wind vector.
                    double relativeDrag = Math.min(45.0, relativeSpeed * flowDragScale * 2.6);
                    Vector3d windDirection = new Vector3d();
                    // In calm air the ripple direction falls back to the normal flattened onto the
                    // horizontal plane, or to plus X if that flattening vanishes.
                    if (windSpeed > 1.0e-5) windDirection.set(wind).mul(1.0 / windSpeed);
                    else {
                        windDirection.set(normalScratch.x, 0.0, normalScratch.z);
                        if (windDirection.lengthSquared() < 1.0e-6) windDirection.set(1.0, 0.0, 0.0);
                        else windDirection.normalize();
                    }
                    // The part of the relative wind lying in the cloth plane; it sets the
                    // direction of the sideways motions, with a horizontal perpendicular to the
                    // normal as fallback.
                    Vector3d tangentialWind = new Vector3d(
                            relativeX - normalScratch.x * normalSpeed,
                            relativeY - normalScratch.y * normalSpeed,
                            relativeZ - normalScratch.z * normalSpeed);
                    if (tangentialWind.lengthSquared() > 1.0e-6) {
                        tangentScratch.set(tangentialWind).normalize();
                    } else {
                        tangentScratch.set(-normalScratch.z, 0.0, normalScratch.x);
                        if (tangentScratch.lengthSquared() > 1.0e-8) tangentScratch.normalize();
                    }
                    // Position projected onto the wind direction, which offsets the ripple phase
                    // along the downwind axis.
                    double downwindPosition = position.x * windDirection.x
                            + position.y * windDirection.y + position.z * windDirection.z;
                    // Phase of ripples travelling downwind across the cloth.
                    double advection = renderTime * (4.0 + Math.min(14.0, windSpeed * 0.75))
                            - downwindPosition * 2.8;
                    double u = (double) column / (columns - 1);
                    double v = (double) row / (rows - 1);
                    // The fraction of the wind hitting the cloth square on, from 0 to 1; it is 0
                    // below 0.08 wind, which turns off every load-driven motion.
                    double loadFactor = windSpeed < 0.08
                            ? 0.0 : Mth.clamp(Math.abs(normalSpeed) / windSpeed, 0.0, 1.0);
                    // Low-frequency undulation that does not depend on wind alignment.
                    double ambientMotion = Math.sin(renderTime * 1.35 + column * 0.51 + row * 0.29)
                            * (0.12 + material.flexibility() * 0.08) * Math.sin(Math.PI * u) * (0.25 + 0.5 * v);
                    double advectedRipples = Math.sin(advection)
                            * ((0.08 + Math.min(1.8, Math.abs(normalSpeed) * 0.22)) * loadFactor)
                            * material.flexibility();
                    double edgeFlutter = 0.0;
                    // Severity rises as the square-on fraction drops below 0.22, e.g. loadFactor
                    // 0.11 gives 0.5, so edge flutter appears when the wind runs along the sail or
                    // backs it.
                    double luffSeverity = Mth.clamp((0.22 - loadFactor) / 0.22, 0.0, 1.0);
                    if ((luffSeverity > 0.001 || luff > 0.001) && windSpeed > 0.10) {
                        double responsiveBacking = Math.max(luffSeverity, luff * 1.5);
                        double sharpLuff = 2.5 * Math.sin(renderTime * 24.0 + column * 1.8 + row * 0.85) +
                                           1.8 * Math.cos(renderTime * 38.0 - column * 2.2 + row * 1.4) +
                                           1.2 * Math.sin(renderTime * 54.0 + column * 0.95);
                        // The weight is 0 at the centre column and grows toward both side edges,
                        // more so on lower rows. At u 0 and the foot it is 1.0.
                        double edgeT = Math.pow(Math.abs(u - 0.5) * 2.0, 1.2) * (0.3 + 0.7 * v);
                        edgeFlutter = sharpLuff * responsiveBacking * edgeT * Math.min(5.0, windSpeed * 0.3) * material.flexibility();
                    }
                    double interiorCurve = Math.sin(Math.PI * u) * Math.sin(Math.PI * v);
                    double slowDisplacement = Math.sin(renderTime * 0.43 + Math.sin(renderTime * 0.17) * 1.4 + column * 0.07)
                            * (0.10 + Math.min(1.8, Math.abs(normalSpeed) * 0.22) + material.flexibility() * 0.15)
                            * loadFactor * interiorCurve * (0.25 + 0.75 * v);
                    
                    // Leech flutter, strongest toward the side edges and the foot
                    double leechV = Math.pow(Math.abs(u - 0.5) * 2.0, 3.0) * v;
                    
                    // Periodic window that intensifies the leech flutter
                    double suctionCycle = Math.sin(renderTime * 0.21 + columns * 0.31);
                    // The sixth power of the positive half of a slow sine stays near zero most of
                    // the time and briefly reaches 1, giving occasional bursts.
                    double luffIntensity = Math.pow(Math.max(0, suctionCycle), 6.0);
                    double frontBackFlutter = Math.sin(renderTime * (5.2 + windSpeed * 0.4) + row * 0.63 + column * 1.11) *
                                            leechV * (0.2 + Math.min(2.0, windSpeed * 0.2) + material.flexibility() * 0.15) *
                                            (0.35 + luffIntensity * 1.65);
                    double slowLateral = Math.sin(renderTime * (0.37 + windSpeed * 0.05) + u * 1.9) *
                                         v * v * (0.2 + Math.min(1.8, windSpeed * 0.18));
                    double deepBreath = Math.sin(renderTime * (0.78 + windSpeed * 0.04) +
                                               Math.sin(renderTime * 0.19) * 0.8) *
                                        (0.15 + Math.min(3.5, Math.abs(normalSpeed) * 0.4)) *
                                        loadFactor * (0.3 + 1.5 * v * v);
                    double slowYaw = Math.sin(renderTime * (0.61 + windSpeed * 0.03) + 1.7) *
                                     (0.2 + Math.min(3.0, windSpeed * 0.25)) * v * v;
                    
                    // Sideways sway while the sail is backed
                    double headwindFlutter = luff * Math.sin(renderTime * 3.5 + column * 0.4) * 0.8 * (0.3 + 0.7 * v);
                    
                    // Sum of the motions along the normal; frontBackFlutter is damped to 15
                    // percent in calm air and reaches full strength under full load.
                    double idleNormal = slowDisplacement + frontBackFlutter * (0.15 + 0.85 * loadFactor)
                            + advectedRipples + edgeFlutter;
                    double luffFactor = 0.15;
                    // While backed, the idle motion drops to 15 percent and the interior is pulled
                    // toward the back side by up to 1.25 at full luff.
                    double swellMotion = backed
                            ? idleNormal * luffFactor - luff * 1.25 * interiorCurve
                            : ambientMotion + idleNormal;
                    double naturalFront = pressure + swellMotion;

                    double ax = normalScratch.x * naturalFront
                               + tangentScratch.x * (slowYaw + slowLateral + headwindFlutter)
                               + normalScratch.x * deepBreath
                               + relativeX * relativeDrag;
                    // A constant downward acceleration of 1.85 applies to every free vertex, in
                    // addition to the normal terms.
                    double ay = -1.85 + normalScratch.y * naturalFront + normalScratch.y * deepBreath
                               + relativeY * relativeDrag;
                    double az = normalScratch.z * naturalFront
                               + tangentScratch.z * (slowYaw + slowLateral + headwindFlutter)
                               + normalScratch.z * deepBreath
                               + relativeZ * relativeDrag;

                    // Damped Verlet: next equals position plus damped velocity times dt plus
                    // acceleration times dt squared. previous must take the old position before
                    // position is overwritten.
                    double nextX = position.x + ((position.x - old.x) * damping + ax * dt2);
                    double nextY = position.y + ((position.y - old.y) * damping + ay * dt2);
                    double nextZ = position.z + ((position.z - old.z) * damping + az * dt2);
                    old.set(position);
                    position.set(nextX, nextY, nextZ);
                }
            }

            // Rest lengths come from the current anchors on every substep, so deployment or trim
            // changes reshape the cloth at once. lambda is reset because XPBD accumulates it only
            // within one substep.
            for (DistanceConstraint constraint : constraints) {
                constraint.lambda = 0.0;
                constraint.rest = frame.anchors()[constraint.first].distance(frame.anchors()[constraint.second]);
            }
            // XPBD distance constraints with rest lengths taken from the current anchor frame.
            for (int iteration = 0; iteration < CONSTRAINT_ITERATIONS; iteration++) {
                for (DistanceConstraint constraint : constraints) {
                    solveDistance(constraint, material, inverseMass, dt);
                }
                pinTop(frame);
                // Weakly pull both foot corners toward their anchors.
                looseFootCorner(0, rows - 1, frame, material, inverseMass, dt);
                looseFootCorner(columns - 1, rows - 1, frame, material, inverseMass, dt);
                solveSheetRope(frame, inverseMass, dt);
                // Keep every vertex within a bounded distance of its anchor.
                limitExcursion(frame, windSpeed, material);
            }
            // Collisions run once after all iterations; the final pin keeps the top row exactly on
            // its anchors with zero velocity.
            solveCollisions(collisions);
            pinTop(frame);
        }

        // Pushes every vertex below the top row out of player and block colliders.
        private void solveCollisions(CollisionField collisions) {
            // With no block boxes and no players, the vertex loop is skipped entirely.
            if (collisions.isEmpty()) return;
            for (int row = 1; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    int index = row * columns + column;
                    Vector3d point = positions[index];
                    double oldX = point.x;
                    double oldY = point.y;
                    double oldZ = point.z;
                    if (collisions.resolve(point)) {
                        // Shift the previous position by the same amount so the push adds no velocity.
                        previous[index].add(point.x - oldX, point.y - oldY, point.z - oldZ);
                    }
                }
            }
        }

        /**
         * Central differences across neighbours, clamped at the borders, give the surface
         * tangents. The crossed normal is flipped onto the row normal's side, so wind signs stay
         * consistent across the sheet.
         */
        private void estimateNormal(int column, int row, SailFrame frame, Vector3d out) {
            Vector3d left = position(Math.max(0, column - 1), row);
            Vector3d right = position(Math.min(columns - 1, column + 1), row);
            Vector3d up = position(column, Math.max(0, row - 1));
            Vector3d down = position(column, Math.min(rows - 1, row + 1));
            tangentScratch.set(right).sub(left);
            verticalScratch.set(down).sub(up);
            tangentScratch.cross(verticalScratch, out);
            if (out.lengthSquared() < 1.0e-10) out.set(frame.rowNormals()[row]);
            else out.normalize();
            if (out.dot(frame.rowNormals()[row]) < 0.0) out.negate();
        }

        private void solveDistance(DistanceConstraint constraint, SailMaterial material,
                                   double inverseMass, double dt) {
            Vector3d a = positions[constraint.first];
            Vector3d b = positions[constraint.second];
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double dz = b.z - a.z;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length < 1.0e-8) return;

            // Indices below columns are top-row vertices, which get zero inverse mass, so a
            // constraint between two top vertices does nothing.
            double massA = constraint.first < columns ? 0.0 : inverseMass;
            double massB = constraint.second < columns ? 0.0 : inverseMass;
            double weightSum = massA + massB;
            if (weightSum <= 0.0) return;

            // XPBD compliance divided by dt squared. For a structural constraint at stiffness 1
            // and a step of 1/60 s this is about 7.9e-4, nearly rigid, while bending is about 1.0
            // and yields much more.
            double alpha = compliance(constraint.kind, material) / (dt * dt);
            double c = length - constraint.rest;
            // A stretched constraint (c > 0) gives a negative deltaLambda, which moves a toward b
            // and b toward a in proportion to their inverse masses.
            double deltaLambda = (-c - alpha * constraint.lambda) / (weightSum + alpha);
            constraint.lambda += deltaLambda;
            double nx = dx / length;
            double ny = dy / length;
            double nz = dz / length;
            a.add(-nx * massA * deltaLambda, -ny * massA * deltaLambda, -nz * massA * deltaLambda);
            b.add(nx * massB * deltaLambda, ny * massB * deltaLambda, nz * massB * deltaLambda);
        }

        /**
         * The top row occupies indices 0 to columns-1, and both positions and previous are set so
         * that no velocity builds up there.
         */
        private void pinTop(SailFrame frame) {
            for (int column = 0; column < columns; column++) {
                positions[column].set(frame.anchors()[column]);
                previous[column].set(frame.anchors()[column]);
            }
        }

        private void looseFootCorner(int column, int row, SailFrame frame, SailMaterial material,
                                     double inverseMass, double dt) {
            int index = row * columns + column;
            // Weak pull of a foot corner toward its anchor, weaker when fully deployed.
            double baseCompliance = material == SailMaterial.COTTON ? 0.012 : 0.007;
            // Example: cotton at full deployment gives 0.012 / (1/3600) = 43.2, and with inverse
            // mass 1 the factor is 1/44.2 times 0.035, about 0.0008 of the gap per iteration.
            double alpha = (baseCompliance * (0.55 + frame.deployment() * 0.45)) / (dt * dt);
            double factor = inverseMass / (inverseMass + alpha) * 0.035;
            positions[index].lerp(frame.anchors()[index], factor);
        }

        // The control sheet pulls its foot vertex toward the sheet target, more firmly as tension rises.
        private void solveSheetRope(SailFrame frame, double inverseMass, double dt) {
            // The same 0.015 threshold as SailFrame.create, so a sheet column of minus one and a
            // slack rope both skip the pull.
            if (frame.sheetColumn() < 0 || frame.sheetTension() <= 0.015) return;
            int index = (rows - 1) * columns + frame.sheetColumn();
            double tension = Mth.clamp(frame.sheetTension(), 0.0, 1.0);
            // Piecewise ramp: gentle below 0.3, firmer up to 0.8, full pull at 1.0.
            double influence;
            // Example: tension 0.55 gives 0.035 + 0.40 * 0.5 = 0.235; the three pieces meet at
            // 0.035 and 0.435, so the ramp has no jumps.
            if (tension < 0.30) {
                influence = 0.035 * (tension / 0.30);
            } else if (tension < 0.80) {
                influence = 0.035 + 0.40 * ((tension - 0.30) / 0.50);
            } else {
                influence = 0.435 + 0.565 * ((tension - 0.80) / 0.20);
            }
            Vector3d target = frame.sheetTarget();
            Vector3d point = positions[index];
            double dx = target.x - point.x;
            double dy = target.y - point.y;
            double dz = target.z - point.z;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length < 1.0e-6) return;

            // Higher influence lowers the compliance from 0.055 toward 0.00008. At tension 1 with
            // inverse mass 1, alpha is 0.288 and the mass share is about 0.78, so each iteration
            // moves the vertex about 22 percent of the way.
            double influenceCompliance = Mth.lerp(influence, 0.055, 0.00008);
            double alpha = influenceCompliance / (dt * dt);
            double denominator = inverseMass + alpha;
            if (denominator <= 0.0) return;
            double massShare = inverseMass / denominator;
            double correction = length * influence * massShare * 0.28;
            // The correction never exceeds the remaining distance, so the vertex cannot overshoot
            // the target.
            if (correction > length) correction = length;
            point.add(dx / length * correction, dy / length * correction,
                    dz / length * correction);
        }

        private void limitExcursion(SailFrame frame, double windSpeed, SailMaterial material) {
            // The allowance grows with wind up to 14 and then saturates. At wind 7 with
            // flexibility 1 it is 0.16 + 0.5 * 0.92 = 0.62.
            double pressureFactor = Math.min(1.0, windSpeed / 14.0);
            double allowance = 0.16 + pressureFactor * (0.58 + material.flexibility() * 0.34);
            for (int row = 1; row < rows; row++) {
                double v = (double) row / (rows - 1);
                for (int column = 0; column < columns; column++) {
                    double u = (double) column / (columns - 1);
                    int index = row * columns + column;
                    // The sheeted foot vertex is exempt, so the rope can pull it beyond the limit.
                    if (column == frame.sheetColumn() && row == rows - 1) continue;
                    Vector3d anchor = frame.anchors()[index];
                    Vector3d point = positions[index];
                    double dx = point.x - anchor.x;
                    double dy = point.y - anchor.y;
                    double dz = point.z - anchor.z;
                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    // The radius is largest in the interior and on lower rows. With allowance 0.62
                    // at u 0.5 and v 0.5 it is 0.06 + 0.62 * 1 * 0.675, about 0.48, while the foot
                    // row (v 1) gets only the edge share.
                    double sheetRadius = 0.06 + allowance * (0.28 + 0.72 * (Math.sin(Math.PI * u)
                            * Math.sin(Math.PI * v))) * (0.35 + 0.65 * v);
                    // Vertices outside the radius are projected back onto the sphere around their
                    // anchor, keeping their direction.
                    if (distance > sheetRadius && distance >= 1.0e-8) {
                        double scale = sheetRadius / distance;
                        point.set(anchor.x + dx * scale, anchor.y + dy * scale, anchor.z + dz * scale);
                    }
                }
            }
        }

        /**
         * Each vertex links rightward and downward (structural), along both downward diagonals
         * (shear) and two steps right and down (bend). A 3 by 3 grid gets 12 structural, 8 shear
         * and 6 bend constraints, 26 in all.
         */
        private static DistanceConstraint[] buildConstraints(int columns, int rows) {
            List<DistanceConstraint> result = new ArrayList<>();
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    int index = row * columns + column;
                    if (column + 1 < columns) result.add(new DistanceConstraint(index, index + 1, STRUCTURAL));
                    if (row + 1 < rows) result.add(new DistanceConstraint(index, index + columns, STRUCTURAL));
                    if (column + 1 < columns && row + 1 < rows) result.add(new DistanceConstraint(index, index + columns + 1, SHEAR));
                    if (column > 0 && row + 1 < rows) result.add(new DistanceConstraint(index, index + columns - 1, SHEAR));
                    if (column + 2 < columns) result.add(new DistanceConstraint(index, index + 2, BEND));
                    if (row + 2 < rows) result.add(new DistanceConstraint(index, index + columns * 2, BEND));
                }
            }
            return result.toArray(DistanceConstraint[]::new);
        }

        private static double compliance(int kind, SailMaterial material) {
            // Stiffness is floored at 0.18, which caps every compliance at about 5.6 times its
            // base value.
            double stiffness = Math.max(0.18, material.stiffness());
            return switch (kind) {
                // Compliance per constraint kind, scaled inversely by material stiffness.
                case STRUCTURAL -> 2.2e-7 / stiffness;
                case SHEAR -> 1.8e-6 / stiffness;
                default -> 2.8e-4 / stiffness;
            };
        }
    }

    private static final class DistanceConstraint {
        private final int first;
        private final int second;
        private final int kind;
        /**
         * Recomputed from the anchors at the start of every substep, as is lambda, the XPBD
         * multiplier accumulated over that substep's iterations.
         */
        private double rest;
        private double lambda;

        private DistanceConstraint(int first, int second, int kind) {
            this.first = first;
            this.second = second;
            this.kind = kind;
        }
    }

    /**
     * Collision geometry for one frame in rig-local coordinates. Block boxes are grouped by the
     * packed world cell they came from, while player capsules are kept in a flat list.
     */
    private static final class CollisionField {
        private static final double BLOCK_RADIUS = 0.035;
        private static final double PLAYER_RADIUS = 0.085;

        private final BlockPos origin;
        private final Map<Long, List<AABB>> blocks;
        private final List<PlayerCollider> players;

        private CollisionField(BlockPos origin, Map<Long, List<AABB>> blocks,
                               List<PlayerCollider> players) {
            this.origin = origin;
            this.blocks = blocks;
            this.players = players;
        }

        private boolean isEmpty() {
            return blocks.isEmpty() && players.isEmpty();
        }

        private boolean resolve(Vector3d point) {
            boolean changed = false;
            // Players are resolved before blocks, so a block push can override a player push on
            // the same vertex.
            for (PlayerCollider player : players) changed |= player.pushOutside(point);

            // The local point is shifted back to world space to find its cell. All 27 surrounding
            // cells are checked because a box can reach beyond its own cell, and the 0.035
            // inflation can cross a cell border.
            int baseX = Mth.floor(point.x + origin.getX());
            int baseY = Mth.floor(point.y + origin.getY());
            int baseZ = Mth.floor(point.z + origin.getZ());
            for (int x = baseX - 1; x <= baseX + 1; x++) {
                for (int y = baseY - 1; y <= baseY + 1; y++) {
                    for (int z = baseZ - 1; z <= baseZ + 1; z++) {
                        List<AABB> cellBlocks = blocks.get(BlockPos.asLong(x, y, z));
                        if (cellBlocks == null) continue;
                        for (AABB box : cellBlocks) changed |= pushOutsideBlock(point, box, BLOCK_RADIUS);
                    }
                }
            }
            return changed;
        }

        private static boolean pushOutsideBlock(Vector3d point, AABB box, double radius) {
            double minX = box.minX - radius;
            double minY = box.minY - radius;
            double minZ = box.minZ - radius;
            double maxX = box.maxX + radius;
            double maxY = box.maxY + radius;
            double maxZ = box.maxZ + radius;
            // The box is inflated by the radius, and only points strictly inside it are moved; a
            // point exactly on the inflated surface counts as outside.
            if (point.x <= minX || point.x >= maxX || point.y <= minY || point.y >= maxY
                    || point.z <= minZ || point.z >= maxZ) return false;

            // The face with the smallest penetration wins, and ties keep the earlier face in the
            // order minX, maxX, minY, maxY, minZ, maxZ.
            double best = point.x - minX;
            int face = 0;
            double distance = maxX - point.x;
            if (distance < best) { best = distance; face = 1; }
            distance = point.y - minY;
            if (distance < best) { best = distance; face = 2; }
            distance = maxY - point.y;
            if (distance < best) { best = distance; face = 3; }
            distance = point.z - minZ;
            if (distance < best) { best = distance; face = 4; }
            distance = maxZ - point.z;
            if (distance < best) { best = distance; face = 5; }

            // The push clears the face by 0.002 but never exceeds 0.5 per call. A point 0.1 inside
            // the minX face, and deeper elsewhere, moves 0.102 in minus X.
            double correction = Math.min(best + 0.002, 0.5);
            switch (face) {
                case 0 -> point.x -= correction;
                case 1 -> point.x += correction;
                case 2 -> point.y -= correction;
                case 3 -> point.y += correction;
                case 4 -> point.z -= correction;
                default -> point.z += correction;
            }
            return true;
        }
    }

    /**
     * A player body approximated as a vertical capsule, a segment from minY to maxY around the
     * box's horizontal centre, in the same local space as the cloth.
     */
    private static final class PlayerCollider {
        // Largest push applied to a vertex per resolve.
        private static final double MAX_CORRECTION = 0.075;

        private final double centerX;
        private final double centerZ;
        private final double minY;
        private final double maxY;
        private final double radius;
        private final double fallbackX;
        private final double fallbackZ;

        /**
         * The radius is half the wider horizontal extent plus 0.055, clamped to 0.30 to 0.50. A
         * 0.6-wide, 1.8-tall box standing at y 0 gives radius 0.355 and a segment from about 0.256
         * to 1.594.
         */
        private PlayerCollider(AABB box, AABB sailBounds) {
            this.centerX = (box.minX + box.maxX) * 0.5;
            this.centerZ = (box.minZ + box.maxZ) * 0.5;
            this.radius = Mth.clamp(Math.max(box.getXsize(), box.getZsize()) * 0.5 + 0.055, 0.30, 0.50);
            double lower = box.minY + radius * 0.72;
            double upper = box.maxY - radius * 0.58;
            this.minY = Math.min(lower, upper);
            this.maxY = Math.max(lower, upper);
            // The fallback push direction is horizontal, from the player toward the sail's centre,
            // and defaults to plus X when the two centres coincide.
            double sailCenterX = (sailBounds.minX + sailBounds.maxX) * 0.5;
            double sailCenterZ = (sailBounds.minZ + sailBounds.maxZ) * 0.5;
            double dx = sailCenterX - centerX;
            double dz = sailCenterZ - centerZ;
            double length = Math.sqrt(dx * dx + dz * dz);
            if (length < 1.0e-6) {
                fallbackX = 1.0;
                fallbackZ = 0.0;
            } else {
                fallbackX = dx / length;
                fallbackZ = dz / length;
            }
        }

        private boolean pushOutside(Vector3d point) {
            // The point is measured from its nearest point on the vertical segment, so contact has
            // the shape of a capsule, not a cylinder.
            double closestY = Mth.clamp(point.y, minY, maxY);
            double dx = point.x - centerX;
            double dy = point.y - closestY;
            double dz = point.z - centerZ;
            double distanceSquared = dx * dx + dy * dy + dz * dz;
            double required = radius + CollisionField.PLAYER_RADIUS;
            if (distanceSquared >= required * required) return false;

            double distance = Math.sqrt(distanceSquared);
            double nx;
            double ny;
            double nz;
            if (distance < 1.0e-7) {
                nx = fallbackX;
                ny = 0.0;
                nz = fallbackZ;
            } else {
                nx = dx / distance;
                ny = dy / distance;
                nz = dz / distance;
            }
            // The push is capped at 0.075 per call, so a deep overlap is resolved over several
            // substeps instead of in one jump.
            double correction = Math.min(required - distance + 0.0001, MAX_CORRECTION);
            point.add(nx * correction, ny * correction, nz * correction);
            return true;
        }
    }

    /**
     * Counter-clockwise corner order p00, p10, p11, p01; backQuad emits the same four corners in
     * reverse so the other side faces the camera.
     */
    private static void frontQuad(VertexConsumer consumer, PoseStack.Pose pose,
                                  Vector3d p00, Vector3d p10, Vector3d p11, Vector3d p01,
                                  float u0, float v0, float u1, float v1, Vector3d normal,
                                  int color, int light, int overlay) {
        vertex(consumer, pose, p00, u0, v0, normal, color, light, overlay);
        vertex(consumer, pose, p10, u1, v0, normal, color, light, overlay);
        vertex(consumer, pose, p11, u1, v1, normal, color, light, overlay);
        vertex(consumer, pose, p01, u0, v1, normal, color, light, overlay);
    }

    private static void backQuad(VertexConsumer consumer, PoseStack.Pose pose,
                                 Vector3d p00, Vector3d p10, Vector3d p11, Vector3d p01,
                                 float u0, float v0, float u1, float v1, Vector3d normal,
                                 int color, int light, int overlay) {
        vertex(consumer, pose, p01, u0, v1, normal, color, light, overlay);
        vertex(consumer, pose, p11, u1, v1, normal, color, light, overlay);
        vertex(consumer, pose, p10, u1, v0, normal, color, light, overlay);
        vertex(consumer, pose, p00, u0, v0, normal, color, light, overlay);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vector3d position,
                               float u, float v, Vector3d normal, int color, int light, int overlay) {
        // The colour is packed 0xRRGGBB; alpha is always written as fully opaque.
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        consumer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(red, green, blue, 255)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
    }

    private record SailSkin(net.minecraft.resources.ResourceLocation texture, int tint) {}

    /**
     * Canvas uses one texture tinted by the dye's diffuse colour, except white, which stays
     * untinted. Cotton has dedicated textures for six colours, and every other dye tints the base
     * cotton texture.
     */
    private static SailSkin skinFor(SailMaterial material, DyeColor color) {
        if (material == SailMaterial.CANVAS) {
            int tint = color == DyeColor.WHITE ? 0xFFFFFF : color.getTextureDiffuseColor();
            return new SailSkin(texture("canvas"), tint);
        }
        return switch (color) {
            case WHITE -> new SailSkin(texture("cotton_0"), 0xFFFFFF);
            case LIGHT_GRAY -> new SailSkin(texture("cotton_1"), 0xFFFFFF);
            case GRAY -> new SailSkin(texture("cotton_2"), 0xFFFFFF);
            case BROWN -> new SailSkin(texture("cotton_3"), 0xFFFFFF);
            case RED -> new SailSkin(texture("cotton_red"), 0xFFFFFF);
            case BLACK -> new SailSkin(texture("cotton_black"), 0xFFFFFF);
            default -> new SailSkin(texture("cotton_0"), color.getTextureDiffuseColor());
        };
    }

    private static int wearShade(int color, int wear) {
        // Each wear level darkens the colour by 7.5 percent, and levels above 3 count as 3. Wear 2
        // turns 0xFFFFFF into channels of round(255 * 0.85) = 217.
        double shade = 1.0 - Mth.clamp(wear, 0, 3) * 0.075;
        int red = Mth.clamp((int) Math.round(((color >> 16) & 255) * shade), 0, 255);
        int green = Mth.clamp((int) Math.round(((color >> 8) & 255) * shade), 0, 255);
        int blue = Mth.clamp((int) Math.round((color & 255) * shade), 0, 255);
        return (red << 16) | (green << 8) | blue;
    }

    private static net.minecraft.resources.ResourceLocation texture(String name) {
        return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                "aeronauticswinds", "textures/block/sail/" + name + ".png");
    }

    private static int widthFor(Direction facing, BlockPos min, BlockPos max) {
        // Z-facing and vertical rigs measure width along X; X-facing rigs measure it along Z.
        return facing.getAxis() == Direction.Axis.Z ? max.getX() - min.getX() + 1
                : (facing.getAxis() == Direction.Axis.X ? max.getZ() - min.getZ() + 1
                : max.getX() - min.getX() + 1);
    }

    /**
     * A normal of (0,0,-1) yields the tangent (1,0,0), and rotating the normal by trim rotates the
     * tangent with it.
     */
    private static Vector3d widthTangent(Direction facing, Vector3d normal) {
        if (facing.getAxis() == Direction.Axis.Y) return new Vector3d(1.0, 0.0, 0.0);
        // Horizontal tangent perpendicular to the row normal.
        return new Vector3d(-normal.z, 0.0, normal.x).normalize();
    }

    private static void rotateY(Vector3d vector, double radians) {
        // Near-zero angles skip the trigonometry; otherwise the vector is rotated about Y and
        // renormalized.
        if (Math.abs(radians) < 1.0e-10) return;
        double cosine = Math.cos(radians);
        double sine = Math.sin(radians);
        double x = vector.x * cosine - vector.z * sine;
        double z = vector.x * sine + vector.z * cosine;
        vector.set(x, vector.y, z).normalize();
    }

    private record MeshKey(net.minecraft.resources.ResourceLocation dimension, int levelIdentity,
                           long blockPos) {}

    private static Vector3d apparentWindLocal(net.minecraft.world.level.Level level,
                                              Vector3d blockCenterLocal,
                                              Vector3d ignoredWorldWind) {
        // Apparent wind sampled at the rig center in local coordinates.
        return WindsSim.forLevel(level).sampleApparentLocalWind(level,
                blockCenterLocal.x, blockCenterLocal.y, blockCenterLocal.z);
    }

    private static Map<Long, List<AABB>> collectBlockColliders(net.minecraft.world.level.Level level,
                                                               BlockPos origin, SailFrame frame) {
        // The box comes from the anchor frame, not the current cloth positions, grown by 1.15 and
        // converted to an inclusive range of world block cells.
        AABB local = frameBounds(frame).inflate(1.15);
        int minX = Mth.floor(local.minX + origin.getX());
        int minY = Mth.floor(local.minY + origin.getY());
        int minZ = Mth.floor(local.minZ + origin.getZ());
        int maxX = Mth.floor(local.maxX + origin.getX());
        int maxY = Mth.floor(local.maxY + origin.getY());
        int maxZ = Mth.floor(local.maxZ + origin.getZ());

        Map<Long, List<AABB>> colliders = new HashMap<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int count = 0;
        // Collision boxes are stored per block cell, moved into rig-local coordinates.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    cursor.set(x, y, z);
                    BlockState state = level.getBlockState(cursor);
                    // The rig's own cloth and yard blocks are skipped, so the sail never collides
                    // with the structure that holds it.
                    if (state.getBlock() instanceof SailClothBlock
                            || state.getBlock() instanceof YardBlock) continue;
                    VoxelShape shape = state.getCollisionShape(level, cursor);
                    if (shape.isEmpty()) continue;
                    List<AABB> cellBoxes = null;
                    for (AABB box : shape.toAabbs()) {
                        if (cellBoxes == null) {
                            // A list is created only for cells that actually produce a box, so
                            // empty cells never appear in the map that resolve reads.
                            cellBoxes = colliders.computeIfAbsent(cursor.asLong(),
                                    ignored -> new ArrayList<>());
                        }
                        // Shape boxes are relative to their cell, so they are moved by the cell's
                        // offset from the origin to reach rig-local space.
                        cellBoxes.add(box.move(x - origin.getX(), y - origin.getY(), z - origin.getZ()));
                        count++;
                        if (count >= MAX_BLOCK_COLLIDERS) return colliders;
                    }
                }
            }
        }
        return colliders;
    }

    private static List<PlayerCollider> collectPlayerColliders(net.minecraft.world.level.Level level,
                                                               BlockPos origin, SailFrame frame) {
        // Players are considered when their box touches the anchor bounds grown by 1.35.
        AABB local = frameBounds(frame).inflate(1.35);
        List<PlayerCollider> result = new ArrayList<>();

        ClientSubLevel subLevel = null;
        try {
            // When the rig lies inside a client sub-level, players live in the parent level and
            // their boxes must be mapped into the sub-level's frame. A RuntimeException from the
            // lookup falls back to the plain translation below.
            Object containing = Sable.HELPER.getContaining(level, origin.getX(), origin.getZ());
            if (containing instanceof ClientSubLevel clientSubLevel) subLevel = clientSubLevel;
        } catch (RuntimeException ignored) {
            // Fall back to a local test if Sable cannot classify this position.
        }
        if (subLevel != null) {
            Level parentLevel = subLevel.getLevel();
            // With no parent level from the sub-level or the client, no player colliders are
            // produced.
            if (parentLevel == null) parentLevel = Minecraft.getInstance().level;
            if (parentLevel == null) return result;
            for (Player player : parentLevel.players()) {
                if (player.isSpectator()) continue;
                AABB body = worldAabbToSubLevel(player.getBoundingBox(), subLevel, origin);
                if (body.intersects(local)) result.add(new PlayerCollider(body, local));
            }
            return result;
        }
        for (Player player : level.players()) {
            if (player.isSpectator()) continue;
            // Outside a sub-level, world and rig space differ only by the block entity's position.
            AABB body = player.getBoundingBox().move(-origin.getX(), -origin.getY(), -origin.getZ());
            if (body.intersects(local)) result.add(new PlayerCollider(body, local));
        }
        return result;
    }

    /**
     * All eight corners go through the inverse logical pose, and their bounds form the result.
     * Under rotation the box grows to contain the turned shape, so it can be larger than the
     * player.
     */
    private static AABB worldAabbToSubLevel(AABB world, ClientSubLevel subLevel, BlockPos origin) {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        Vector3d scratch = new Vector3d();
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 2; y++) {
                for (int z = 0; z < 2; z++) {
                    Vector3d corner = new Vector3d(x == 0 ? world.minX : world.maxX,
                            y == 0 ? world.minY : world.maxY,
                            z == 0 ? world.minZ : world.maxZ);
                    subLevel.logicalPose().transformPositionInverse(corner, scratch);
                    double localX = scratch.x - origin.getX();
                    double localY = scratch.y - origin.getY();
                    double localZ = scratch.z - origin.getZ();
                    minX = Math.min(minX, localX);
                    minY = Math.min(minY, localY);
                    minZ = Math.min(minZ, localZ);
                    maxX = Math.max(maxX, localX);
                    maxY = Math.max(maxY, localY);
                    maxZ = Math.max(maxZ, localZ);
                }
            }
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Bounds of the anchors, the rest shape, not of the simulated positions.
     */
    private static AABB frameBounds(SailFrame frame) {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (Vector3d point : frame.anchors()) {
            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            minZ = Math.min(minZ, point.z);
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
            maxZ = Math.max(maxZ, point.z);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static void renderSheetRopeAndBoltRopes(PoseStack poseStack, MultiBufferSource buffers, SailRigBlockEntity blockEntity,
                                                    ClothMesh mesh, SailFrame frame, int columns, int rows, int light, int overlay,
                                                    float partialTick) {
        PoseStack.Pose pose = poseStack.last();
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutout(texture("canvas")));

        // Sheet rope from the cloth's foot to the sheet attachment point, drawn as a sagging,
        // slightly whipping segmented cord.
        int sheetCol = frame.sheetColumn() >= 0 ? frame.sheetColumn() : (columns - 1) / 2;
        Vector3d clewVec = mesh.position(sheetCol, rows - 1);
        Vector3d targetVec = frame.sheetTarget();

        // Endpoints closer than 0.03 (0.0009 is its square) produce no rope.
        if (clewVec != null && targetVec != null && clewVec.distanceSquared(targetVec) > 0.0009) {
            // Rigs without rope control draw the rope at a fixed tension of 0.55.
            double tension = Mth.clamp(blockEntity.ropeControlled() ? blockEntity.sheetRopeTension() : 0.55, 0.0, 1.0);
            double simTime = (blockEntity.getLevel() == null ? 0.0 : blockEntity.getLevel().getGameTime() + partialTick) / 20.0;

            int segments = 20;
            Vector3d[] path = new Vector3d[segments + 1];
            double dx = targetVec.x - clewVec.x;
            double dy = targetVec.y - clewVec.y;
            double dz = targetVec.z - clewVec.z;
            double span = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double slack = 1.0 - tension;
            // The sag is a parabola, 4 times sag times p(1-p), deepest at midspan. A span of 3 at
            // tension 0.5 drops the middle by 0.24, and a fully taut rope is straight.
            double sag = 0.16 * span * slack;
            double whipFrequency = 2.2 + 4.0 * (1.0 - tension);
            double whipScale = 0.036 * slack * span;

            for (int i = 0; i <= segments; i++) {
                double p = i / (double) segments;
                Vector3d point = new Vector3d(
                        clewVec.x + dx * p,
                        clewVec.y + dy * p - 4.0 * sag * p * (1.0 - p),
                        clewVec.z + dz * p);
                // The sine envelope is zero at both ends, so the whip motion never detaches the
                // rope from the clew or the target.
                double envelope = Math.sin(Math.PI * p);
                point.x += Math.sin(simTime * whipFrequency + p * 5.4) * whipScale * envelope;
                point.z += Math.cos(simTime * whipFrequency * 0.83 + p * 4.3) * whipScale * envelope;
                path[i] = point;
            }

            int ropeDark = 0x8B5A2B;  // sienna brown
            int ropeLight = 0xA97545; // sandy tan

            double tautWidth = 0.014 + tension * 0.012;
            double slackWidth = 0.011;
            for (int i = 1; i <= segments; i++) {
                double p = i / (double) segments;
                // The width blends from a slack width, thickened slightly by sag, to a taut width
                // that grows with tension.
                double baseWidth = Mth.lerp(tension, slackWidth + sag * 0.012, tautWidth);
                drawRopeSegment(consumer, pose, path[i - 1], path[i], baseWidth, ropeDark, ropeLight, light, overlay, p);
            }
        }

        // Bolt rope along the foot of the sail.
        for (int c = 0; c < columns - 1; c++) {
            Vector3d v0 = mesh.position(c, rows - 1);
            Vector3d v1 = mesh.position(c + 1, rows - 1);
            if (v0 != null && v1 != null) {
                Vector3d normalVec = frame.rowNormals()[rows - 1];
                frontQuad(consumer, pose, v0, v1, v1, v0, 0f, 0f, 1f, 1f, normalVec, 0x6E5030, light, overlay);
                backQuad(consumer, pose, v0, v1, v1, v0, 0f, 0f, 1f, 1f, normalVec, 0x6E5030, light, overlay);
            }
        }
    }

    private static void drawRopeSegment(VertexConsumer consumer, PoseStack.Pose pose,
                                        Vector3d p1, Vector3d p2, double width,
                                        int darkColor, int lightColor, int light, int overlay,
                                        double pos) {
        double dx = p2.x - p1.x;
        double dy = p2.y - p1.y;
        double dz = p2.z - p1.z;
        double lenSq = dx * dx + dy * dy + dz * dz;
        if (lenSq < 1.0e-10) return;

        double invLen = 1.0 / Math.sqrt(lenSq);
        double nx = dx * invLen;
        double ny = dy * invLen;
        double nz = dz * invLen;

        // The side vector is the horizontal perpendicular to the segment direction; a vertical
        // segment has none, so plus X is used instead.
        double sx = -nz;
        double sy = 0;
        double sz = nx;
        double sLenSq = sx * sx + sz * sz;
        if (sLenSq < 1.0e-10) {
            sx = 1.0;
            sz = 0.0;
        } else {
            double invSLen = 1.0 / Math.sqrt(sLenSq);
            sx *= invSLen;
            sz *= invSLen;
        }

        // The second ribbon axis is the cross product of direction and side, so together the two
        // ribbons form a cross-shaped rope seen from any angle.
        double bx = ny * sz - nz * sy;
        double by = nz * sx - nx * sz;
        double bz = nx * sy - ny * sx;
        
        double dot = bx * nx + by * ny + bz * nz;
        bx -= dot * nx;
        by -= dot * ny;
        bz -= dot * nz;
        double bLen = Math.sqrt(bx * bx + by * by + bz * bz);
        // If that axis degenerates, plus Y is used instead.
        if (bLen < 1.0e-8) {
            bx = 0.0; by = 1.0; bz = 0.0;
        } else {
            bx /= bLen;
            by /= bLen;
            bz /= bLen;
        }

        // Every other twist step is drawn slightly thinner.
        int twistIndex = (int) Math.round(pos * 48.0);
        // With twenty segments, pos 0.05 rounds to step 2, which is even and drawn at 88 percent
        // width, while pos 0.1 rounds to 5 and is drawn at full width.
        double phase = Math.floorMod(twistIndex, 2) == 0 ? 1.0 : 0.0;
        double actualWidth = width * (1.0 - 0.12 * phase);

        Vector3d a0 = new Vector3d(p1.x + sx * actualWidth, p1.y, p1.z + sz * actualWidth);
        Vector3d a1 = new Vector3d(p1.x - sx * actualWidth, p1.y, p1.z - sz * actualWidth);
        Vector3d b0 = new Vector3d(p2.x + sx * actualWidth, p2.y, p2.z + sz * actualWidth);
        Vector3d b1 = new Vector3d(p2.x - sx * actualWidth, p2.y, p2.z - sz * actualWidth);

        Vector3d c0 = new Vector3d(p1.x + bx * actualWidth, p1.y + by * actualWidth, p1.z + bz * actualWidth);
        Vector3d c1 = new Vector3d(p1.x - bx * actualWidth, p1.y - by * actualWidth, p1.z - bz * actualWidth);
        Vector3d d0 = new Vector3d(p2.x + bx * actualWidth, p2.y + by * actualWidth, p2.z + bz * actualWidth);
        Vector3d d1 = new Vector3d(p2.x - bx * actualWidth, p2.y - by * actualWidth, p2.z - bz * actualWidth);

        Vector3d horizontalNormal = new Vector3d(0.0, 1.0, 0.0);
        Vector3d bottomNormal = new Vector3d(0.0, -1.0, 0.0);

        // Each ribbon is drawn twice: the front face uses the light colour with an up normal and
        // the back face the dark colour with a down normal, whatever the ribbon's actual
        // orientation.
        frontQuad(consumer, pose, a0, b0, b1, a1, 0f, 0f, 1f, 1f, horizontalNormal, lightColor, light, overlay);
        backQuad(consumer, pose, a0, b0, b1, a1, 0f, 0f, 1f, 1f, bottomNormal, darkColor, light, overlay);

        frontQuad(consumer, pose, c0, d0, d1, c1, 0f, 0f, 1f, 1f, horizontalNormal, lightColor, light, overlay);
        backQuad(consumer, pose, c0, d0, d1, c1, 0f, 0f, 1f, 1f, bottomNormal, darkColor, light, overlay);
    }
}
