/*
 * Draws each connected sheet of same-facing canvas blocks as one wind-deformed cloth mesh.
 * findSurface flood-fills from a block across its four in-plane neighbours and caches the result
 * per level for the current game tick, so the other cells of that sheet reuse it. Only the sheet's
 * root cell draws. It samples wind once at the sheet centre and splits it into a load along the
 * facing and an in-plane speed. It then builds each cell's grid of displaced points with point()
 * and emits every grid square twice, once per side.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.block.WindcatcherCanvasBlock;
import com.allavel.aeronauticswinds.blockentity.WindcatcherBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3d;

public final class WindcatcherClothRenderer extends SafeBlockEntityRenderer<WindcatcherBlockEntity>
{
	/**
	 * Keyed weakly by level, and each value holds only one tick's surfaces. All reads and writes
	 * synchronize on this map.
	 */
	private static final Map<Level, SurfaceCache> SURFACE_CACHE = new WeakHashMap<>();
	/**
	 * Five subdivisions give a 6x6 grid of points per cell and 25 squares, each emitted as two
	 * quads.
	 */
	private static final int SUBDIVISIONS = 5;
	/**
	 * The flood fill stops once this many cells are collected, and cells past the cap are left out
	 * of that surface.
	 */
	private static final int MAX_COMPONENT_AREA = 2048;
	/**
	 * Distance in blocks from the sheet's outer edge over which edgeEase ramps the displacement
	 * from 0 up to full.
	 */
	private static final double FRAME_INSET = 0.17;
	private static final double SURFACE_OFFSET = 0.006;
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
			"aeronauticswinds",
			"textures/block/windcatcher_noframe.png");

	/**
	 * Uses the whole sheet's bounds, grown by 0.75 blocks so the bulging cloth stays inside,
	 * because the root draws cells far from its own block. Without a level or canvas block it
	 * falls back to the single block.
	 */
	@Override
	public AABB getRenderBoundingBox(final WindcatcherBlockEntity blockEntity)
	{
		final Level level = blockEntity.getLevel();
		final BlockState state = blockEntity.getBlockState();
		if (level == null || !(state.getBlock() instanceof WindcatcherCanvasBlock))
			return new AABB(blockEntity.getBlockPos());
		final ConnectedSurface surface = findSurface(level, blockEntity.getBlockPos(), state.getValue(WindcatcherCanvasBlock.FACING));
		return surface.bounds().inflate(0.75);
	}

	@Override
	protected void renderSafe(
			final WindcatcherBlockEntity blockEntity,
			final float partialTick,
			final PoseStack poseStack,
			final MultiBufferSource bufferSource,
			final int packedLight,
			final int packedOverlay)
	{
		final Level level = blockEntity.getLevel();
		final BlockState state = blockEntity.getBlockState();
		if (level == null || !(state.getBlock() instanceof WindcatcherCanvasBlock))
			return;

		final Direction facing = state.getValue(WindcatcherCanvasBlock.FACING);
		final ConnectedSurface surface = findSurface(level, blockEntity.getBlockPos(), facing);
		// Every cell's block entity reaches this point, but only the root draws, so the sheet is
		// emitted once per frame.
		if (!blockEntity.getBlockPos().equals(surface.root()))
			return;

		final Basis basis = Basis.forFacing(facing);
		final Vector3d center = surface.center();
		final Vector3d apparentWindWorld = WindsSim.forLevel(level).sampleApparentLocalWind(level, center.x, center.y, center.z);
		final double windSpeed = apparentWindWorld.length();
		final double windNormal = apparentWindWorld.dot(basis.normal);
		// In-plane wind speed, found by Pythagoras and clamped at zero against rounding. Example:
		// wind (3,0,4) on an east-facing sheet gives windNormal 3, speed 5 and tangent 4.
		final double windTangent = Math.sqrt(Math.max(0.0, windSpeed * windSpeed - windNormal * windNormal));
		// Load lies in (-1, 1) and is negative when the wind blows against the facing. For
		// windNormal 3, tanh(1) gives about 0.76.
		final double loadSigned = Math.tanh(windNormal / 3.0);
		// Time in seconds at 20 ticks per second, with partialTick making the motion smooth
		// between ticks.
		final double time = (level.getGameTime() + partialTick) / 20.0;

		final VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutout(TEXTURE));
		final PoseStack.Pose pose = poseStack.last();

		for (final BlockPos cell : surface.cells())
		{
			// Cells that are no longer canvas are skipped.
			final BlockState cellState = level.getBlockState(cell);
			if (!(cellState.getBlock() instanceof WindcatcherCanvasBlock))
				continue;

			renderCell(blockEntity.getBlockPos(), cell, cellState, surface, basis, loadSigned, windTangent,
					time, apparentWindWorld, level, consumer, pose, packedLight, packedOverlay);
		}
	}

	/**
	 * Builds the cell's point grid first so that neighbouring squares share exact vertices. It
	 * then emits one front quad and one back quad per square.
	 */
	private static void renderCell(
			final BlockPos renderOriginPos,
			final BlockPos cellPos,
			final BlockState canvasState,
			final ConnectedSurface surface,
			final Basis basis,
			final double loadSigned,
			final double windTangent,
			final double time,
			final Vector3d apparentWindWorld,
			final Level level,
			final VertexConsumer consumer,
			final PoseStack.Pose pose,
			final int packedLight,
			final int packedOverlay)

	{
		final int sampleCount = SUBDIVISIONS + 1;
		final Vector3d[] points = new Vector3d[sampleCount * sampleCount];
		// Cell offsets from the sheet's minimum corner. worldU therefore runs from 0 to width
		// across the whole sheet, and adjacent cells compute identical points on their shared
		// edge.
		final int cellCoordU = coordinate(cellPos, basis.u) - surface.minU();
		final int cellCoordV = coordinate(cellPos, basis.v) - surface.minV();

		for (int row = 0; row < sampleCount; row++)
		{
			final double localV = row / (double) SUBDIVISIONS;
			for (int col = 0; col < sampleCount; col++)
			{
				final double localU = col / (double) SUBDIVISIONS;
				points[row * sampleCount + col] = point(renderOriginPos, cellPos, surface, basis,
						cellCoordU + localU, cellCoordV + localV, localU, localV,
						loadSigned, windTangent, time, apparentWindWorld, level);
			}
		}

		// Dye colour packed as 0xRRGGBB and unpacked in vertex().
		final int color = canvasState.getValue(WindcatcherCanvasBlock.COLOR).getTextureDiffuseColor();
		final Vector3d triEdgeA = new Vector3d();
		final Vector3d triEdgeB = new Vector3d();
		final Vector3d normal = new Vector3d();
		for (int row = 0; row < SUBDIVISIONS; row++)
		{
			for (int col = 0; col < SUBDIVISIONS; col++)
			{
				final Vector3d p00 = points[row * sampleCount + col];
				final Vector3d p10 = points[row * sampleCount + col + 1];
				final Vector3d p01 = points[(row + 1) * sampleCount + col];
				final Vector3d p11 = points[(row + 1) * sampleCount + col + 1];

				// Quad normal from the two edges at p00, kept on the side its winding faces (u x v),
				// which is the side it is seen from.
				triEdgeA.set(p10).sub(p00);
				triEdgeB.set(p01).sub(p00);
				triEdgeA.cross(triEdgeB, normal);
				// A collapsed square has no usable cross product, so the flat facing normal is
				// used instead.
				if (normal.lengthSquared() < 1.0e-10)
				{
					normal.set(basis.normal);
				}
				else
				{
					normal.normalize();
				}
				// u x v is (-1,0,0) for X-facing, (0,-1,0) for Y-facing and (0,0,1) for Z-facing
				// sheets. The front normal therefore points that way whichever way the block
				// faces.
				if (normal.dot(new Vector3d(basis.u).cross(basis.v)) < 0.0)
					normal.negate();

				// Each cell maps the full texture, in steps of 0.2 per square.
				final float u0 = col / (float) SUBDIVISIONS;
				final float u1 = (col + 1) / (float) SUBDIVISIONS;
				final float v0 = row / (float) SUBDIVISIONS;
				final float v1 = (row + 1) / (float) SUBDIVISIONS;

				quad(consumer, pose, p00, p10, p11, p01, u0, v0, u1, v1, normal, color, packedLight, packedOverlay);
				normal.negate();
				// The back quad runs the same corners in reverse winding with the negated normal.
				// Each corner keeps its own texture coordinate, so the image lines up on both
				// sides.
				quad(consumer, pose, p01, p11, p10, p00, u0, v1, u1, v0, normal, color, packedLight, packedOverlay);
			}
		}
	}

	/**
	 * Returns one displaced point relative to the root block. worldU and worldV are sheet
	 * coordinates used for shape and motion, while localU and localV place the point inside its
	 * cell.
	 */
	private static Vector3d point(
			final BlockPos renderOriginPos,
			final BlockPos cellPos,
			final ConnectedSurface surface,
			final Basis basis,
			final double worldU,
			final double worldV,
			final double localU,
			final double localV,
			final double loadSigned,
			final double windTangent,
			final double time,
			final Vector3d apparentWindWorld,
			final Level level)
	{
		final double sheetFractionU = worldU / Math.max(1.0, surface.width());
		final double sheetFractionV = worldV / Math.max(1.0, surface.height());
		// Distance to the nearest sheet edge. Example: width 3 and worldU 0.1 give 0.1 when V is
		// further in.
		final double distanceToBoundary = Math.min(Math.min(worldU, surface.width() - worldU), Math.min(worldV, surface.height() - worldV));
		// For 0.1 this gives t = 0.588 and a fade of about 0.63, so points near the frame move
		// less.
		final double boundaryFade = edgeEase(distanceToBoundary);
		// Zero on the sheet border and 1 at its centre.
		final double centeredMode = Math.sin(Math.PI * sheetFractionU) * Math.sin(Math.PI * sheetFractionV);

		final double windMagnitude = apparentWindWorld.length();
		final Vector3d windWorldDir = new Vector3d();
		// Below 0.04 the wind has no dependable direction, so the facing normal is used and a
		// near-zero length is never divided by.
		if (windMagnitude > 0.04)
		{
			windWorldDir.set(apparentWindWorld).mul(1.0 / windMagnitude);
		}
		else
		{
			windWorldDir.set(basis.normal);
		}

		// Split the wind direction into its component along the face normal and the part in the cloth plane.
		final double windPress = windWorldDir.dot(basis.normal);
		final Vector3d windPerp = new Vector3d(basis.normal).mul(windPress);
		final Vector3d windPlane = new Vector3d(windWorldDir).sub(windPerp);
		final double windPlaneMag = windPlane.length();
		if (windPlaneMag > 1.0e-8)
			windPlane.div(windPlaneMag);
		else
			windPlane.set(basis.u); // pure normal hit -> no lateral kick

		// --- Sail shape ---
		// Wind along the normal bellies the cloth toward +normal; wind against it cups it slightly back.
		// A sideways wind component trades part of the camber for a shift within the plane.
		final boolean backwind = loadSigned < 0.0;
		// Ranges from 0.12 at the border to 0.5 at the centre.
		final double tensionU = 0.12 + 0.38 * centeredMode;
		// Example: load 0.76 at the centre gives 0.76*0.5 + 0.76*0.76*0.2 = 0.38 + 0.116, about
		// 0.50 blocks of belly.
		final double belly = Math.max(0.0, loadSigned) * tensionU
				+ Math.max(0.0, loadSigned) * loadSigned * 0.2 * Math.pow(Math.max(0.0, centeredMode), 1.45);
		// Headwind: slight counter-camber plus a fast, small flutter.
		final double reverseBowl = Math.min(0.0, loadSigned) * 0.08 * centeredMode;
		final double netBelly = belly + reverseBowl;
		// Near 0 for wind straight into the face and approaching 1 as the in-plane share grows. It
		// moves camber into windLean.
		final double lateralShare = Math.tanh(windPlaneMag * 3.2);
		final double windU = apparentWindWorld.dot(basis.u);
		final double windV = apparentWindWorld.dot(basis.v);
		final double reverseFlutter = Math.min(0.0, loadSigned)
				* Math.sin(time * 18.0 + worldU * 3.5 + worldV * 2.1) * 0.025 * centeredMode;
		// Ripple amplitude grows with tangential speed and load.
		final double flutterAmp = 0.010 + Math.min(0.055, windTangent * 0.005 + Math.abs(loadSigned) * 0.025);
		// Ripple advected across the surface over time.
		final double wu = (surface.minU() + worldU) * 2.2 - time * 2.4;
		final double wv = (surface.minV() + worldV) * 2.2 - time * 1.8;
		final double ripple = (Math.sin(wu + wv) * 0.7 + Math.cos(wu * 0.8 - wv * 1.2) * 0.3) * flutterAmp;
		// Derived from the root's packed position, so separate sheets sway out of step with each
		// other.
		final double patchPhase = surface.root().asLong() * 1.192092896e-07 % 6.283185307179586;
		final double phase = time * 1.4 + patchPhase + worldU * 0.25;
		final double phase2 = time * 2.6 + patchPhase * 1.4 + worldV * 0.4;
		final double swayAmp = 0.022 + Math.abs(loadSigned) * 0.1 + Math.min(0.04, windTangent * 0.005);
		final double swayAmp2 = 0.008 + Math.abs(loadSigned) * 0.03;
		// Sway scales from 0.35 at v = 0 up to full at v = 1, which is the top edge on side faces.
		final double boundarySway = (Math.sin(phase) * swayAmp + Math.sin(phase2) * swayAmp2) * (0.35 + 0.65 * sheetFractionV);
		// Camber, motion and the surface offset follow the sign of the load.
		final double bellySign = loadSigned < 0.0 ? -1.0 : 1.0;
		final double windwardCamber = bellySign * (netBelly * (1.0 - lateralShare * 0.55));
		// The result is always 0.006 toward the load side: negative under backwind and positive
		// otherwise.
		final double frontScallop = backwind ? -Math.abs(bellySign) * 0.006 : bellySign * 0.006;
		final double pressSign = loadSigned < 0.0 ? -1.0 : 1.0;
		final double fadedCamber = windwardCamber * boundaryFade;
		// Every term except frontScallop fades to zero at the sheet edge, so the border stays on
		// the frame.
		double normalOffset = fadedCamber + (reverseFlutter + ripple + boundarySway) * boundaryFade * pressSign + frontScallop;
		// A solid block behind the cloth limits how far it can sink back.

		if (level != null)
		{
			final BlockPos backPos = cellPos.relative(surface.facing().getOpposite());
			final BlockState backState = level.getBlockState(backPos);
			// Only blocks with a collision shape count; air and other canvas are ignored.
			if (!backState.isAir() && !(backState.getBlock() instanceof WindcatcherCanvasBlock))
			{
				final VoxelShape collision = backState.getCollisionShape(level, backPos);
				if (!collision.isEmpty())
				{
					// Sinking toward the block behind is limited to 0.04 blocks, while bulging
					// outward is untouched.
					normalOffset = Math.max(-0.04, normalOffset);
				}
			}
		}

		// Shift within the plane along the sideways wind direction.
		final double windLean = netBelly * lateralShare * 0.85 + Math.tanh(windPlaneMag * 0.85) * windPlaneMag * 0.18 * Math.sin(Math.PI * sheetFractionU) * boundaryFade;

		// Starts from the cell centre relative to the root, because the pose stack is positioned
		// at the root block.
		final Vector3d result = new Vector3d(
				cellPos.getX() - renderOriginPos.getX() + 0.5,
				cellPos.getY() - renderOriginPos.getY() + 0.5,
				cellPos.getZ() - renderOriginPos.getZ() + 0.5)
				.fma(localU - 0.5, basis.u)
				.fma(localV - 0.5, basis.v)
				.fma(normalOffset, basis.normal);
		result.fma(windLean, windPlane);

		// Only X- and Z-facing sheets have a zero normal y. They sag straight down by up to 0.026
		// at the sheet centre.
		if (basis.normal.y == 0.0) // Natural vertical drape on side faces.
		{
			final double hem = 0.026 * boundaryFade * Math.sin(Math.PI * sheetFractionU) * Math.sin(Math.PI * sheetFractionV);
			result.y -= hem;
		}

		return result;
	}

	/**
	 * Smoothstep of the edge distance over FRAME_INSET: 0 at the edge, 1 from FRAME_INSET inward,
	 * with zero slope at both ends.
	 */
	private static double edgeEase(final double distanceToBoundary)
	{
		final double t = Mth.clamp(distanceToBoundary / FRAME_INSET, 0.0, 1.0);
		return t * t * (3.0 - 2.0 * t);
	}

	/**
	 * Breadth-first flood fill over canvas blocks that share the given facing. It tracks the
	 * sheet's in-plane and world extents and picks the root.
	 */
	private static ConnectedSurface findSurface(final Level level, final BlockPos start, final Direction facing)
	{
		final ConnectedSurface cached = cachedSurface(level, start);
		// A cached surface is reused only when its facing matches. Otherwise the sheet is rebuilt
		// and overwrites the cache entries.
		if (cached != null && cached.facing() == facing)
			return cached;

		final Basis basis = Basis.forFacing(facing);
		final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		final Set<BlockPos> visited = new HashSet<>();
		final List<BlockPos> cells = new ArrayList<>();

		BlockPos root = start;
		int minU = Integer.MAX_VALUE;
		int maxU = Integer.MIN_VALUE;
		int minV = Integer.MAX_VALUE;
		int maxV = Integer.MIN_VALUE;
		int minX = start.getX();
		int minY = start.getY();
		int minZ = start.getZ();
		int maxX = minX;
		int maxY = minY;
		int maxZ = minZ;

		queue.add(start.immutable());
		while (!queue.isEmpty() && cells.size() < MAX_COMPONENT_AREA)
		{
			final BlockPos current = queue.removeFirst();
			// The same position can be queued from several neighbours, and this check processes it
			// once.
			if (!visited.add(current))
				continue;

			final BlockState state = level.getBlockState(current);
			if (!(state.getBlock() instanceof WindcatcherCanvasBlock) || state.getValue(WindcatcherCanvasBlock.FACING) != facing)
				continue;

			cells.add(current);
			// The root is the least position under BlockPos ordering. For sheets under the cap,
			// every starting cell therefore finds the same root and only one draws.
			if (current.compareTo(root) < 0)
				root = current;

			final int u = coordinate(current, basis.u);
			final int v = coordinate(current, basis.v);
			minU = Math.min(minU, u);
			maxU = Math.max(maxU, u);
			minV = Math.min(minV, v);
			maxV = Math.max(maxV, v);
			minX = Math.min(minX, current.getX());
			minY = Math.min(minY, current.getY());
			minZ = Math.min(minZ, current.getZ());
			maxX = Math.max(maxX, current.getX());
			maxY = Math.max(maxY, current.getY());
			maxZ = Math.max(maxZ, current.getZ());

			// Spreads only to the four neighbours in the sheet plane, never along the facing axis.
			for (final Direction direction : Direction.values())
			{
				if (direction.getAxis() != facing.getAxis())
					queue.addLast(current.relative(direction));
			}
		}

		// The start position is kept so the surface always has at least one cell.
		if (cells.isEmpty())
			cells.add(start);

		// Maxima get +1 so the box covers the whole last block.
		final AABB bounds = new AABB(minX, minY, minZ, maxX + 1.0, maxY + 1.0, maxZ + 1.0);
		final Vector3d center = new Vector3d((minX + maxX + 1.0) * 0.5, (minY + maxY + 1.0) * 0.5, (minZ + maxZ + 1.0) * 0.5);
		final ConnectedSurface surface = new ConnectedSurface(
				root,
				List.copyOf(cells),
				facing,
				minU,
				minV,
				Math.max(1, maxU - minU + 1),
				Math.max(1, maxV - minV + 1),
				bounds,
				center);

		// Stored under every cell, so the sheet's other block entities skip the flood fill for the
		// rest of this tick.
		cacheSurface(level, surface);
		return surface;
	}

	/**
	 * When the tick has changed, the old cache is replaced by an empty one and null is returned.
	 * Surfaces therefore live for a single game tick.
	 */
	private static ConnectedSurface cachedSurface(final Level level, final BlockPos start)
	{
		synchronized (SURFACE_CACHE)
		{
			final SurfaceCache cache = SURFACE_CACHE.get(level);
			final long tick = level.getGameTime();
			if (cache == null || cache.tick != tick)
			{
				SURFACE_CACHE.put(level, new SurfaceCache(tick));
				return null;
			}
			return cache.surfaces.get(start.asLong());
		}
	}

	private static void cacheSurface(final Level level, final ConnectedSurface surface)
	{
		synchronized (SURFACE_CACHE)
		{
			final long tick = level.getGameTime();
			SurfaceCache cache = SURFACE_CACHE.computeIfAbsent(level, ignored -> new SurfaceCache(tick));
			// Between the lookup and this store the game time may have advanced, so a stale cache
			// is replaced here as well.
			if (cache.tick != tick)
			{
				cache = new SurfaceCache(tick);
				SURFACE_CACHE.put(level, cache);
			}

			for (final BlockPos cellPos : surface.cells())
				cache.surfaces.put(cellPos.asLong(), surface);
		}
	}

	/**
	 * Each basis axis is a unit vector along x, y or z, so this yields that integer component.
	 * Rounding absorbs floating error.
	 */
	private static int coordinate(final BlockPos pos, final Vector3d axis)
	{
		return (int) Math.round(pos.getX() * axis.x + pos.getY() * axis.y + pos.getZ() * axis.z);
	}

	private static void quad(
			final VertexConsumer consumer,
			final PoseStack.Pose pose,
			final Vector3d a,
			final Vector3d b,
			final Vector3d c,
			final Vector3d d,
			final float u0,
			final float v0,
			final float u1,
			final float v1,
			final Vector3d normal,
			final int color,
			final int packedLight,
			final int packedOverlay)
	{
		// Corners a to d take the four texture corners in order (u0,v0), (u1,v0), (u1,v1),
		// (u0,v1).
		vertex(consumer, pose, a, u0, v0, normal, color, packedLight, packedOverlay);
		vertex(consumer, pose, b, u1, v0, normal, color, packedLight, packedOverlay);
		vertex(consumer, pose, c, u1, v1, normal, color, packedLight, packedOverlay);
		vertex(consumer, pose, d, u0, v1, normal, color, packedLight, packedOverlay);
	}

	private static void vertex(
			final VertexConsumer consumer,
			final PoseStack.Pose pose,
			final Vector3d pos,
			final float u,
			final float v,
			final Vector3d normal,
			final int color,
			final int packedLight,
			final int packedOverlay)
	{
		// Splits the packed colour into red, green and blue at full alpha. The normal is passed
		// with the pose so it is transformed the same way as the position.
		consumer.addVertex(pose, (float) pos.x, (float) pos.y, (float) pos.z)
				.setColor((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, 255)
				.setUv(u, v)
				.setOverlay(packedOverlay)
				.setLight(packedLight)
				.setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
	}

	private static Vector3d apparentWindLocal(final Level level, final Vector3d localPoint, final Vector3d airSwirl)
	{
		return WindsSim.forLevel(level).sampleApparentLocalWind(level, localPoint.x, localPoint.y, localPoint.z);
	}

	/**
	 * minU and minV are the sheet's smallest in-plane coordinates, width and height are counted in
	 * cells (at least 1), and bounds and center are in world space.
	 */
	private record ConnectedSurface(
			BlockPos root,
			List<BlockPos> cells,
			Direction facing,
			int minU,
			int minV,
			int width,
			int height,
			AABB bounds,
			Vector3d center)
	{
	}

	/**
	 * Maps each cell's packed position to its surface, for the single tick recorded in tick.
	 */
	private static final class SurfaceCache
	{
		private final long tick;
		private final Map<Long, ConnectedSurface> surfaces = new HashMap<>();

		private SurfaceCache(final long tick)
		{
			this.tick = tick;
		}
	}

	/**
	 * u and v span the sheet plane, and v is +Y for side-facing sheets. normal is the unit step of
	 * the facing direction.
	 */
	private record Basis(Vector3d normal, Vector3d u, Vector3d v)
	{
		private static Basis forFacing(final Direction facing)
		{
			final Vector3d normal = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
			return switch (facing.getAxis())
			{
				case X -> new Basis(normal, new Vector3d(0.0, 0.0, 1.0), new Vector3d(0.0, 1.0, 0.0));
				case Y -> new Basis(normal, new Vector3d(1.0, 0.0, 0.0), new Vector3d(0.0, 0.0, 1.0));
				case Z -> new Basis(normal, new Vector3d(1.0, 0.0, 0.0), new Vector3d(0.0, 1.0, 0.0));
			};
		}
	}
}
