// Stand-in for Minecraft's Level: a block map over a flat world, block entities, entities, weather and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    /** Top of the generated flat ground: stone below 61, dirt 61..62, grass at 63. */
    public static final int GROUND_Y = 63;

    public final boolean isClientSide;
    private int highestSetY = Integer.MIN_VALUE;
    /**
     * Seeded with a fixed value, unlike Minecraft's level random, so weather delays and other
     * rolls repeat from run to run.
     */
    public final RandomSource random = RandomSource.create(1234L);
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> changed = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final WeatherData levelData = new WeatherData();
    private Holder<Biome> biome = Holder.direct(new Biome(0.8F, true));
    protected float rainLevel;
    protected float thunderLevel;
    private final DamageSources damageSources = new DamageSources();
    /** Sounds played here, oldest first (the last MAX_KEPT). */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    /** Particles spawned here (addParticle on clients, sendParticles on servers), oldest first (the last MAX_KEPT). */
    public final List<SpawnedParticle> spawnedParticles = new ArrayList<>();
    private static final int MAX_KEPT = 512;
    private int updateDepth;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override public boolean isClientSide() { return isClientSide; }

    @Override public RandomSource getRandom() { return random; }

    public long getGameTime() { return levelData.gameTime; }

    public long getDayTime() { return levelData.dayTime; }

    /**
     * Minecraft decides day from sky darkening, which rain and thunder also raise; here only the
     * time counts, day being the first 13000 ticks of each 24000.
     */
    public boolean isDay() { return levelData.dayTime % 24000L < 13000L; }

    public LevelData getLevelData() { return levelData; }

    /**
     * The overworld's limits, used here for every dimension.
     */
    @Override public int getMinBuildHeight() { return -64; }

    @Override public int getMaxBuildHeight() { return 320; }

    // ---- blocks ----

    private static BlockState generated(int y) {
        if (y == -64) return Blocks.STONE.defaultBlockState();
        if (y > GROUND_Y || y < -64) return Blocks.AIR.defaultBlockState();
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return y >= GROUND_Y - 2 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState state = changed.get(pos.asLong());
        return state != null ? state : generated(pos.getY());
    }

    /**
     * Sets the state as vanilla does: the old block's onRemove and the new one's onPlace, block
     * entities created for entity blocks; flag 1 tells the neighbours (neighborChanged), and
     * unless flag 16 is set the neighbours' shapes are updated (updateShape).
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) return false;
        changed.put(key.asLong(), state);
        if (!state.isAir()) highestSetY = Math.max(highestSetY, key.getY());
        boolean moving = (flags & 64) != 0;
        if (!isClientSide) old.onRemove(this, key, state, moving);
        BlockEntity existing = blockEntities.get(key);
        if (existing != null && old.getBlock() != state.getBlock()) {
            existing.setRemoved();
            blockEntities.remove(key);
            existing = null;
        }
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(key, state);
            if (be != null) setBlockEntity(be);
        }
        if (!isClientSide) state.onPlace(this, key, old, moving);
        // From a nesting depth of 65 setBlock calls the state is still set but neighbours are
        // neither notified nor reshaped; Minecraft caps only shape-update recursion, at 512.
        if (updateDepth > 64) return true;
        updateDepth++;
        try {
            // Unlike Minecraft, flag 1 does not also call updateNeighbourForOutputSignal for
            // blocks that have an analog output.
            if ((flags & 1) != 0) updateNeighborsAt(key, state.getBlock());
            if ((flags & 16) == 0) updateNeighbourShapes(key, state, flags & ~(1 | 32));
        } finally {
            updateDepth--;
        }
        return true;
    }

    /** Tells the six neighbours that the block at pos changed. */
    public void updateNeighborsAt(BlockPos pos, Block changedBlock) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, changedBlock, pos, false);
        }
    }

    /** Lets each neighbour recompute its state against the new state at pos. */
    protected void updateNeighbourShapes(BlockPos pos, BlockState state, int flags) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            BlockState neighbour = getBlockState(n);
            BlockState updated = neighbour.updateShape(d.getOpposite(), state, this, n, pos);
            if (updated != neighbour) {
                if (updated.isAir()) destroyBlock(n, false);
                else setBlock(n, updated, flags);
            }
        }
    }

    /** Comparators next to pos re-read the block's analog output (the stand-in counts the requests). */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        outputSignalUpdates++;
        // Only the four adjacent comparators are told; Minecraft also reaches a comparator one
        // block further behind a solid block.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = pos.relative(d);
            BlockState neighbour = getBlockState(n);
            if (neighbour.is(Blocks.COMPARATOR)) neighbour.handleNeighborChanged(this, n, block, pos, false);
        }
    }

    /** How many times updateNeighbourForOutputSignal was called. */
    public int outputSignalUpdates;

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * isMoving is ignored and the block always becomes air; Minecraft leaves the block's fluid in
     * its place and passes isMoving on as flag 64.
     */
    @Override public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * dropBlock is ignored, so nothing drops and no break effect plays, unlike Minecraft, and a
     * block holding fluid becomes air rather than that fluid.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** The positions whose state differs from the generated flat world (placed or changed blocks). */
    public List<BlockPos> changedPositions() {
        List<BlockPos> out = new ArrayList<>(changed.size());
        for (long key : changed.keySet()) out.add(BlockPos.of(key));
        return out;
    }

    public List<BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        return blockEntities.values().stream().filter(be -> new ChunkPos(be.getBlockPos()).equals(chunk)).toList();
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** A capability of the block entity at pos (NeoForge's block capabilities). */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, context);
    }

    // ---- redstone ----

    /** The power the block at pos emits towards the given side. */
    public int getSignal(BlockPos pos, Direction direction) {
        // Only the block's own output; Minecraft's getSignal also gives the strong power that a
        // redstone-conducting block receives.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** The strongest signal reaching pos from its six neighbours. */
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(d), d));
            if (best >= 15) return 15;
        }
        return best;
    }

    // ---- light ----

    /**
     * Sky light is 15 at or above the highest motion-blocking block of the column and 0 below;
     * block light is the strongest emitter's level minus its block distance.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Neither layer is blocked or spread around blocks as by Minecraft's light engine: block
        // light drops by one per block of Manhattan distance through anything, and sky light below
        // the column's top block is 0 even beside open air.
        if (layer == LightLayer.SKY) return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) ? 15 : 0;
        int best = 0;
        for (Map.Entry<Long, BlockState> e : changed.entrySet()) {
            int emission = e.getValue().getLightEmission();
            if (emission <= best) continue;
            BlockPos source = BlockPos.of(e.getKey());
            int distance = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY()) + Math.abs(source.getZ() - pos.getZ());
            best = Math.max(best, emission - distance);
        }
        return best;
    }

    // ---- sounds and particles (kept, not heard or drawn) ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        keep(playedSounds, new PlayedSound(sound, x, y, z, source, volume, pitch, except));
    }

    /** A client-side particle. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        keep(spawnedParticles, new SpawnedParticle(particle, x, y, z, 1, xSpeed, ySpeed, zSpeed, 0.0));
    }

    protected static <T> void keep(List<T> list, T entry) {
        list.add(entry);
        if (list.size() > MAX_KEPT) list.remove(0);
    }

    /** A sound that was played: what, where, how loud, and the player it was not sent to (or null). */
    public record PlayedSound(SoundEvent sound, double x, double y, double z, SoundSource source, float volume, float pitch, Player except) {
    }

    /** Particles that were spawned: what, where, how many, spread (or speed for one) and speed. */
    public record SpawnedParticle(ParticleOptions particle, double x, double y, double z, int count,
                                  double xDist, double yDist, double zDist, double speed) {
    }

    public DamageSources damageSources() { return damageSources; }

    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Nothing stands above the generated ground or the highest block ever set.
        for (int y = Math.min(getMaxBuildHeight() - 1, Math.max(GROUND_Y, highestSetY)); y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    // ---- biome ----

    @Override public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    /** The launcher's way to choose the one biome of the level. */
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }

    // ---- weather ----

    public boolean isRaining() { return levelData.isRaining(); }

    public boolean isThundering() { return levelData.isThundering(); }

    /**
     * partialTick is ignored; Minecraft uses it to blend the previous and current rain level.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }

    public float getThunderLevel(float partialTick) { return thunderLevel; }

    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining()) return false;
        if (getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) > pos.getY()) return false;
        return getBiome(pos).value().getPrecipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public List<Entity> getAllEntities() { return List.copyOf(entities); }

    public abstract List<? extends Player> players();

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeToo) {
        Player best = null;
        // creativeToo is ignored and no player is skipped for game mode; Minecraft always skips
        // spectators and uses the flag to choose whether creative players are skipped.
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    /** One game tick of this level: time, weather, block entities and entities. */
    public void tick() {
        levelData.gameTime++;
        levelData.dayTime++;
        tickWeather();
        for (BlockEntity be : List.copyOf(blockEntities.values())) tickBlockEntity(be);
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved()) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(BlockEntity be) {
        if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker ticker = eb.getTicker(this, be.getBlockState(), be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
    }

    /** The vanilla weather cycle and the rain/thunder fade. */
    protected void tickWeather() {
        WeatherData d = levelData;
        if (!isClientSide) {
            if (d.clearWeatherTime > 0) {
                d.clearWeatherTime--;
                d.thunderTime = d.thundering ? 0 : 1;
                d.rainTime = d.raining ? 0 : 1;
                d.thundering = false;
                d.raining = false;
            } else {
                if (d.thunderTime > 0) {
                    if (--d.thunderTime == 0) d.thundering = !d.thundering;
                } else {
                    d.thunderTime = d.thundering ? 3600 + random.nextInt(12000) : 12000 + random.nextInt(168000);
                }
                if (d.rainTime > 0) {
                    if (--d.rainTime == 0) d.raining = !d.raining;
                } else {
                    d.rainTime = d.raining ? 12000 + random.nextInt(12000) : 12000 + random.nextInt(168000);
                }
            }
        }
        rainLevel = Math.max(0F, Math.min(1F, rainLevel + (d.raining ? 0.01F : -0.01F)));
        thunderLevel = Math.max(0F, Math.min(1F, thunderLevel + (d.thundering ? 0.01F : -0.01F)));
    }

    /** The weather and time kept by the stand-in, as vanilla's level data. */
    public static class WeatherData implements ServerLevelData {
        long gameTime;
        long dayTime = 1000L;
        boolean raining;
        boolean thundering;
        int rainTime = 12000;
        int thunderTime = 12000;
        int clearWeatherTime;

        @Override public boolean isRaining() { return raining; }
        @Override public boolean isThundering() { return thundering; }
        @Override public void setRaining(boolean raining) { this.raining = raining; }
        @Override public void setThundering(boolean thundering) { this.thundering = thundering; }
        @Override public int getRainTime() { return rainTime; }
        @Override public void setRainTime(int ticks) { this.rainTime = ticks; }
        @Override public int getThunderTime() { return thunderTime; }
        @Override public void setThunderTime(int ticks) { this.thunderTime = ticks; }
    }
}
