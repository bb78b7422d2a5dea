package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.util.Noise3D;
import com.allavel.aeronauticswinds.weather.WeatherRegions;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.allavel.aeronauticswinds.wind.WindSample;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3d;

/**
 * Draws a procedural cloud field as stacked flat translucent quads around the camera once per
 * frame, with shapes that slide over the ground by integrated wind drift.
 */
@OnlyIn(Dist.CLIENT)
public final class WeatherCloudRenderer {
    private WeatherCloudRenderer() {}

    // ── City scale ───────────────────────────────────────────────────
    private static final double CELL_SIZE       = 16.0;  // blocks per grid cell
    private static final double BASE_CLOUD_Y    = 192.0;
    private static final int    MIN_RENDER_RANGE = 32;   // 512 blocks — city feel
    private static final int    MAX_RENDER_RANGE = 48;   // 768 blocks max

    // ── Noise parameters — multi-scale for city-size variety ─────────
    private static final double FORMATION_SCALE = 0.0025; // ~400 block features (large cloud systems)
    private static final double SHAPE_SCALE     = 0.01;   // ~100 block features (individual clouds)
    private static final double DETAIL_SCALE    = 0.035;  // ~28 block features (edge detail)

    private static final double DRIFT_SPEED     = 1.5;   // wind-to-drift multiplier
    private static final double EVOLUTION_SPEED = 0.00003; // very slow shape morphing

    private static final Noise3D FORMATION_NOISE = new Noise3D(0xDEADBEEFL);
    private static final Noise3D SHAPE_NOISE     = new Noise3D(0xCAFEBABEL);
    private static final Noise3D DETAIL_NOISE    = new Noise3D(0xFEEDFACEL);
    private static final Noise3D COLOR_NOISE     = new Noise3D(0x12345678L);

    // Smoothed wind drift velocity.
    private static double smoothDriftX = 0.0;
    private static double smoothDriftZ = 0.0;

    // Wind drift tracking — accumulates integrated offsets.
    // Reset when the client level instance changes or when game time moves backward.
    private static long lastDriftGameTime = -1L;
    private static double accumDriftX = 0.0;
    private static double accumDriftZ = 0.0;
    private static ClientLevel driftLevel;

    // Safety cap on drift added per update.
    private static final double MAX_DRIFT_PER_CALL = 0.75;

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) return;

        {
            if (!IrisCloudCompat.shouldRenderCustomClouds()) return;

            WindsSim.Simulation sim = WindsSim.forLevel(level);
            long gameTime = level.getGameTime();
            double timeSeconds = gameTime / 20.0;
            // A new level or game time moving backward (world switch, time reset) would leave
            // stale offsets, so all drift state restarts from zero.
            if (driftLevel != level || (lastDriftGameTime >= 0L && gameTime < lastDriftGameTime)) {
                driftLevel = level;
                lastDriftGameTime = -1L;
                smoothDriftX = 0.0;
                smoothDriftZ = 0.0;
                accumDriftX = 0.0;
                accumDriftZ = 0.0;
            }

            Camera camera = mc.gameRenderer.getMainCamera();
            double camX = camera.getPosition().x;
            double camY = camera.getPosition().y;
            double camZ = camera.getPosition().z;

            int terrainHeight = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int)camX, (int)camZ);
            // Skip clouds when the camera is underground.
            if (camY < terrainHeight - 5) return;

            if (!loggedOnce) {
                loggedOnce = true;
                AeronauticsWinds.LOGGER.info("CloudRenderer: camY={}, terrainHeight={}", camY, terrainHeight);
            }

            // ── Integrate wind drift over time instead of marching
            // the whole cloud field by raw wind * elapsed-time.
            if (gameTime != lastDriftGameTime) {
                // A prevTime of -1 means this is the first update since a reset, and dt then falls
                // back to one tick.
                long prevTime = lastDriftGameTime;
                lastDriftGameTime = gameTime;

                // Sample wind at cloud layer altitude
                WindSample windSample = sim.sample(level, camX, BASE_CLOUD_Y, camZ);
                Vector3d wind = windSample.wind();

                // Weather is sampled once at the camera column to scale drift, so every cell moves
                // at the same speed even if distant cells have other weather.
                WeatherRegions.WeatherState ws = sim.weather.sample((int)camX, (int)camZ, gameTime);
                double rawDriftX = wind.x * DRIFT_SPEED;
                double rawDriftZ = wind.z * DRIFT_SPEED;
                // These factors multiply together: a foggy snow type drifts at 0.75 * 0.6 = 0.45
                // of the raw wind.
                if (ws.type == WeatherType.SNOW || ws.type == WeatherType.BLIZZARD) {
                    rawDriftX *= 0.75; rawDriftZ *= 0.75;
                }
                if (ws.type.isFoggy()) {
                    rawDriftX *= 0.6; rawDriftZ *= 0.6;
                }
                if (ws.type == WeatherType.SANDSTORM) {
                    rawDriftX *= 2.5; rawDriftZ *= 2.5;
                }

                // Smooth the direction/strength so cloud advection cannot pop.
                smoothDriftX = smoothDriftX * 0.95 + rawDriftX * 0.05;
                // This is an exponential moving average with about a 20-update time constant, so a
                // sudden wind change reaches 63% after roughly 20 distinct game ticks.
                smoothDriftZ = smoothDriftZ * 0.95 + rawDriftZ * 0.05;
                // dt is capped at one second, so a long pause such as a lag spike or a chunk of
                // skipped ticks cannot jump the field far in one step.
                double dt = prevTime == -1L
                    ? 1.0 / 20.0
                    : Math.min(1.0, (gameTime - prevTime) / 20.0);
                double dx = smoothDriftX * dt;
                double dz = smoothDriftZ * dt;

                // Clamp per-update drift spikes.
                if (Math.abs(dx) > MAX_DRIFT_PER_CALL) dx = Math.copySign(MAX_DRIFT_PER_CALL, dx);
                if (Math.abs(dz) > MAX_DRIFT_PER_CALL) dz = Math.copySign(MAX_DRIFT_PER_CALL, dz);

                // These offsets only grow and are never wrapped; the mesh math below wraps them,
                // but the noise coordinates use them unwrapped.
                accumDriftX += dx;
                accumDriftZ += dz;
            }
            double windOffsetX = accumDriftX;
            double windOffsetZ = accumDriftZ;

            // EVOLUTION_SPEED is tiny, so one hour of game time, 3600 s, advances noise time by
            // only about 0.11.
            double noiseTime = timeSeconds * EVOLUTION_SPEED;

            // ── Setup render state ───────────────────────────────
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableDepthTest();
            RenderSystem.disableCull();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            // Depth writes are off so overlapping translucent layers do not hide each other, while
            // the depth test is kept so terrain still occludes clouds.
            RenderSystem.depthMask(false);
            RenderSystem.setShader(GameRenderer::getPositionColorShader);

            // Camera's grid cell (fixed true world position)
            int camCellX = (int) Math.floor(camX / CELL_SIZE);
            int camCellZ = (int) Math.floor(camZ / CELL_SIZE);

            // Scale render range with client render distance, clamped.
            int viewChunks = Minecraft.getInstance().options.renderDistance().get();
            // Two cells are used per view chunk plus 8, clamped to 32..48 cells. For example, 12
            // chunks gives 32, while 20 or more chunks gives 48 (768 blocks).
            int renderRange = Math.min(MAX_RENDER_RANGE, Math.max(MIN_RENDER_RANGE, viewChunks * 2 + 8));

            // Mesh offset: accumulated drift wrapped into one cell so the
            // 16-block grid slides smoothly.
            double meshOffsetX = accumDriftX - Math.floor(accumDriftX / CELL_SIZE) * CELL_SIZE;
            double meshOffsetZ = accumDriftZ - Math.floor(accumDriftZ / CELL_SIZE) * CELL_SIZE;

            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder builder = tesselator.begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            boolean hasVertices = false;

            // The grid is anchored to the camera's cell and only shifts by meshOffset, so quads
            // never travel more than one cell before the grid index takes over the motion.
            for (int ix = -renderRange; ix <= renderRange; ix++) {
                for (int iz = -renderRange; iz <= renderRange; iz++) {
                    // Grid cell index
                    int cellX = camCellX + ix;
                    int cellZ = camCellZ + iz;

                    // World position of this cell's center, then drift.
                    // Multiply by full CELL_SIZE (not half) — each iteration steps by 1 cell.
                    double worldX = (cellX + 0.5) * CELL_SIZE + meshOffsetX;
                    double worldZ = (cellZ + 0.5) * CELL_SIZE + meshOffsetZ;

                    // Source position: wind moves clouds FORWARD over the ground.
                    // Sampling at (worldX - windOffset) gives the weather that will
                    // arrive at worldX once the wind has moved clouds by windOffset.
                    // We use worldX for the visual quad position.
                    double cloudSourceX = worldX - windOffsetX;
                    double cloudSourceZ = worldZ - windOffsetZ;

                    // ── Sample weather at drifted source position ─
                    WeatherRegions.WeatherState ws = sim.weather.sample(
                        (int)cloudSourceX, (int)cloudSourceZ, gameTime);
                    WeatherType type = ws.type;
                    double intensity = ws.intensity;

                    float baseAlpha = getWeatherCloudAlpha(type, intensity);
                    if (baseAlpha < 0.01f) continue; // Skip invisible weather

                    // ── Cloud layer height — varies by weather ────
                    float cloudY = (float) BASE_CLOUD_Y;
                    if (type.isStormy()) cloudY -= 15f * (float) intensity;
                    if (type.isFoggy()) cloudY -= 40f;
                    if (type == WeatherType.HEATWAVE) cloudY += 20f;

                    // ── Sample multi-scale noise ─────────────────
                    // Formation noise: where clouds gather (large features)
                    double nx = cloudSourceX * FORMATION_SCALE;
                    double nz = cloudSourceZ * FORMATION_SCALE;
                    double formation = FORMATION_NOISE.fbm(nx, nz, noiseTime, 2, 2.0, 0.5);

                    // Shape noise: cloud puff shapes (medium features)
                    double shapeX = cloudSourceX * SHAPE_SCALE;
                    double shapeZ = cloudSourceZ * SHAPE_SCALE;
                    double shape = SHAPE_NOISE.fbm(shapeX, shapeZ, noiseTime * 1.5, 2, 2.0, 0.5);

                    // Detail noise: edge variation (small features)
                    double detailX = cloudSourceX * DETAIL_SCALE;
                    double detailZ = cloudSourceZ * DETAIL_SCALE;
                    double detail = DETAIL_NOISE.fbm(detailX, detailZ, noiseTime * 2.0, 1, 2.0, 0.5);

                    // Combine noise layers — formation dominates for city-scale look
                    double density = formation * 0.50 + shape * 0.35 + detail * 0.15;
                    // The noise layer weights sum to 1.0. The +0.5 re-centres a roughly -0.5..0.5
                    // result into 0..1 before clamping.
                    density = Math.max(0, Math.min(1, density + 0.5));

                    // Stormy weather gets denser clouds overall
                    if (type.isStormy()) {
                        density = Math.max(density, 0.5 + 0.3 * intensity);
                    }

                    // ── Clear patches — use lower freq for larger clear areas
                    double holeNoise = FORMATION_NOISE.fbm(
                        cloudSourceX * 0.001, cloudSourceZ * 0.001, noiseTime * 0.5, 1, 2.0, 0.5
                    );
                    if (holeNoise > 0.3) {
                        double holeStrength = smoothstep(0.3, 0.7, holeNoise);
                        // Clear patches remove at most 70% of the density, reached once holeNoise
                        // is 0.7 or more.
                        density *= (1.0 - holeStrength * 0.7);
                    }

                    // ── High-terrain boost — clouds thicker over mountains
                    BlockPos cellCheck = BlockPos.containing(worldX, 64, worldZ);
                    if (level.hasChunkAt(cellCheck)) {
                        int terrainH = level.getHeight(
                            Heightmap.Types.MOTION_BLOCKING, (int)worldX, (int)worldZ);
                        if (terrainH > 80) {
                            // The boost rises by 0.1 per 20 blocks above 80 and is capped at 0.3,
                            // which is reached at terrain height 140.
                            double liftBoost = Math.min(0.3, (terrainH - 80) / 200.0);
                            density = Math.min(1.0, density + liftBoost);
                        }
                    }

                    // ── Apply cloud shape curve ──────────────────
                    density = smoothstep(0.15, 0.75, density);
                    if (density < 0.005) continue;

                    // ── Edge fade — fadeout near the edge of the render range ───
                    double dist = Math.sqrt((double)ix * ix + (double)iz * iz);
                    // Fading happens only across the outer two cells of the radius. At dist =
                    // renderRange - 1, edgeFade is 0.5. Corners past the radius become 0 and are
                    // skipped by the alpha check.
                    double edgeFade = 1.0 - Math.max(0, (dist - renderRange + 2) / 2.0);
                    edgeFade = Math.max(0, Math.min(1, edgeFade));

                    // ── Cloud color from color noise ──────────────
                    double colorVar = COLOR_NOISE.noise(
                        cloudSourceX * 0.005, cloudSourceZ * 0.005, noiseTime
                    ) * 0.05;

                    float r = 0.95f + (float) colorVar;
                    float g = 0.96f + (float) colorVar;
                    float b = 0.98f + (float) colorVar;

                    // This is an else-if chain, so a type that is stormy never gets the later
                    // colour branches, even if it also matches them.
                    if (type.isStormy()) {
                        float darken = (float)(0.35 + 0.4 * (1.0 - intensity));
                        r *= darken; g *= darken; b *= darken;
                    } else if (type == WeatherType.RAIN || type == WeatherType.MONSOON || type == WeatherType.LIGHT_RAIN) {
                        float darken = (float)(0.60 + 0.20 * (1.0 - intensity));
                        r *= darken; g *= darken; b *= darken * 1.02f;
                    } else if (type == WeatherType.SANDSTORM) {
                        r = 0.78f + (float)(colorVar * 0.5);
                        g = 0.65f + (float)(colorVar * 0.3);
                        b = 0.42f;
                    } else if (type == WeatherType.FOG || type == WeatherType.MIST) {
                        r *= 0.85f; g *= 0.87f; b *= 0.90f;
                    } else if (type == WeatherType.HEATWAVE) {
                        r = 0.92f; g = 0.88f; b = 0.82f;
                    } else if (type == WeatherType.SNOW || type == WeatherType.BLIZZARD) {
                        r = 0.92f; g = 0.94f; b = 1.0f;
                    } else if (type == WeatherType.HAIL) {
                        float darken = 0.80f;
                        r *= darken; g *= darken; b *= darken * 1.05f;
                    } else if (type == WeatherType.CLOUDY || type == WeatherType.OVERCAST) {
                        r *= 0.88f; g *= 0.89f; b *= 0.92f;
                    }

                    r = Math.max(0, Math.min(1, r));
                    g = Math.max(0, Math.min(1, g));
                    b = Math.max(0, Math.min(1, b));

                    // ── Emit cell as a flat quad ──────────────────
                    // Position relative to camera. Use the exact world origin of the grid cell.
                    // Visual drift via accumulated wind offsets (origins track meshOffset)
                    float x0 = (float)(cellX * CELL_SIZE + meshOffsetX - camX);
                    float z0 = (float)(cellZ * CELL_SIZE + meshOffsetZ - camZ);
                    float x1 = x0 + (float) CELL_SIZE;
                    float z1 = z0 + (float) CELL_SIZE;

                    // Stack translucent layers; stormy weather gets an extra one
                    int layerCount = type.isStormy() ? 4 : 3;
                    // Only the first three entries are used unless the weather is stormy. Both
                    // arrays must keep at least four entries.
                    float[] layerOffsets = {-8f, -3f, 3f, 10f};
                    float[] layerAlphas = {0.35f, 0.6f, 0.8f, 0.45f};

                    for (int l = 0; l < layerCount; l++) {
                        float layerY = cloudY + layerOffsets[l] - (float) camY;

                        // Fade layers close to the camera so the flat layer doesn't slice through the player
                        double cameraFade = smoothstep(12.0, 36.0, Math.abs(layerY));

                        float cellAlpha = (float)(baseAlpha * density * layerAlphas[l] * edgeFade * cameraFade);
                        if (cellAlpha < 0.01f) continue;

                        builder.addVertex(x0, layerY, z0).setColor(r, g, b, cellAlpha);
                        builder.addVertex(x0, layerY, z1).setColor(r, g, b, cellAlpha);
                        builder.addVertex(x1, layerY, z1).setColor(r, g, b, cellAlpha);
                        builder.addVertex(x1, layerY, z0).setColor(r, g, b, cellAlpha);
                        hasVertices = true;
                    }
                }
            }

            if (hasVertices) {
                // Building an empty buffer would throw, which is why the draw only happens when at
                // least one quad was added.
                BufferUploader.drawWithShader(builder.buildOrThrow());
            }

            // ── Restore render state ─────────────────────────────
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }

    private static double smoothstep(double edge0, double edge1, double x) {
        // The result is clamped to [0,1] and then eased with the cubic 3t²-2t³. edge1 must differ
        // from edge0.
        double t = Math.max(0, Math.min(1, (x - edge0) / (edge1 - edge0)));
        return t * t * (3 - 2 * t);
    }

    private static boolean loggedOnce = false;

    /**
     * Returns the base cloud alpha for a weather type at a given intensity.
     */
    static float getWeatherCloudAlpha(WeatherType type, double intensity) {
        // The switch covers every WeatherType and has no default, so a new enum constant will fail
        // to compile until it gets an alpha here.
        return switch (type) {
            case NONE -> 0.0f;
            case CLEAR -> (float)(0.15 + 0.15 * intensity);
            case BREEZE -> (float)(0.20 + 0.15 * intensity);
            case OVERCAST -> (float)(0.50 + 0.25 * intensity);
            case CLOUDY -> (float)(0.60 + 0.30 * intensity);
            case WINDY -> (float)(0.40 + 0.30 * intensity);
            case DRIZZLE -> (float)(0.55 + 0.30 * intensity);
            case LIGHT_RAIN -> (float)(0.60 + 0.25 * intensity);
            case RAIN -> (float)(0.70 + 0.25 * intensity);
            case MONSOON -> (float)(0.80 + 0.20 * intensity);
            case STORM -> (float)(0.85 + 0.15 * intensity);
            case THUNDERSTORM -> (float)(0.90 + 0.10 * intensity);
            case FOG -> (float)(0.60 + 0.30 * intensity);
            case MIST -> (float)(0.50 + 0.30 * intensity);
            case SNOW -> (float)(0.60 + 0.30 * intensity);
            case BLIZZARD -> (float)(0.90 + 0.10 * intensity);
            case HAIL -> (float)(0.70 + 0.25 * intensity);
            case HEATWAVE -> (float)(0.20 + 0.15 * intensity);
            case SANDSTORM -> (float)(0.80 + 0.20 * intensity);
        };
    }
}
