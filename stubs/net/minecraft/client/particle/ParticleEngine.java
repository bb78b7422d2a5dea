// Stand-in for Minecraft's ParticleEngine: keeps the particles added, ticks them each client tick and draws them each frame.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Spawn> spawned = new ArrayList<>();
    private ClientLevel level;

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }


    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(new DefinedSprites(definedSprites(spriteName(type)))));
    }

    /** The sprites listed by the type's particles/<name>.json definition on the class path, as the game binds them; none without one. */
    private static List<TextureAtlasSprite> definedSprites(ResourceLocation type) {
        String path = "assets/" + type.getNamespace() + "/particles/" + type.getPath() + ".json";
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            if (in == null) return sprites;
            for (JsonElement texture : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class)
                    .getAsJsonArray("textures")) {
                sprites.add(new TextureAtlasSprite(ResourceLocation.parse(texture.getAsString())));
            }
            return sprites;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Makes the particle through its type's registered provider and adds it. A type with no provider here (vanilla's own
     * types, whose providers the stand-in does not have) gets a plain sprite particle with the given motion.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ClientLevel at = level != null ? level : Minecraft.getInstance().level;
        spawned.add(new Spawn(options, x, y, z, xd, yd, zd));
        if (at == null) return null;
        ParticleProvider provider = providers.get(options.getType());
        Particle particle = provider != null
                ? provider.createParticle(options, at, x, y, z, xd, yd, zd)
                : new PlainParticle(at, x, y, z, xd, yd, zd);
        if (particle != null) add(particle);
        return particle;
    }

    /**
     * Added at once and unbounded; the game queues new particles until its next tick and keeps at
     * most 16384 per render type, dropping the oldest.
     */
    public void add(Particle particle) { particles.add(particle); }

    /** One client tick: every live particle ticks; dead ones are dropped. */
    public void tick() {
        for (Particle p : List.copyOf(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    /** Draws the live particles, one immediate batch per particle render type. */
    public void render(Camera camera, float partialTick) {
        // Batches go in the order their types first appear in the list; the game draws render
        // types in a fixed order.
        Map<ParticleRenderType, List<Particle>> byType = new LinkedHashMap<>();
        for (Particle p : particles) byType.computeIfAbsent(p.getRenderType(), t -> new ArrayList<>()).add(p);
        for (Map.Entry<ParticleRenderType, List<Particle>> e : byType.entrySet()) {
            BufferBuilder builder = e.getKey().begin(Tesselator.getInstance());
            for (Particle p : e.getValue()) p.render(builder, camera, partialTick);
            MeshData mesh = builder.build();
            if (mesh != null) BufferUploader.drawWithShader(mesh);
        }
    }

    /** Every particle spawn asked for, in order (kept until {@link #clearSpawned()}). */
    public List<Spawn> getSpawned() { return List.copyOf(spawned); }

    public void clearSpawned() { spawned.clear(); }

    public String countByType() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Spawn s : spawned) counts.merge(spriteName(s.options().getType()).toString(), 1, Integer::sum);
        return counts.toString();
    }

    private static ResourceLocation spriteName(ParticleType<?> type) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        return id != null ? id : ResourceLocation.withDefaultNamespace("unknown");
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    public record Spawn(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {}

    /** A sprite set; like the game's, an empty one fails when a particle picks from it. */
    private record DefinedSprites(List<TextureAtlasSprite> sprites) implements SpriteSet {
        @Override public TextureAtlasSprite get(RandomSource random) { return sprites.get(random.nextInt(sprites.size())); }
    }

    /** The particle the stand-in makes for a type it has no provider for. */
    private static final class PlainParticle extends TextureSheetParticle {
        PlainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            super(level, x, y, z, xd, yd, zd);
        }

        @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_OPAQUE; }
    }
}
