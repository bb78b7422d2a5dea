// Stand-in for Minecraft's TagKey: a named set of registry ids, read from data/<ns>/tags/<registry>/<path>.json on the class path.
package net.minecraft.tags;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private Set<ResourceLocation> members;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the tag file lists this id (directly or through a nested tag). */
    public boolean contains(ResourceLocation id) {
        // Membership is read lazily from class-path JSON and cached; Minecraft's TagKey is just a
        // record of registry and location, with membership bound from data-pack tags.
        if (members == null) members = load(registry.location().getPath(), location, new HashSet<>());
        return members.contains(id);
    }

    @SuppressWarnings("unchecked")
    private static Set<ResourceLocation> load(String registryPath, ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<ResourceLocation> out = new HashSet<>();
        if (!seen.add(tag)) return out;
        String path = "data/" + tag.getNamespace() + "/tags/" + registryPath + "/" + tag.getPath() + ".json";
        // Only the first matching resource on the class path is read and its replace flag ignored,
        // whereas Minecraft merges same-named tag files from every data pack.
        InputStream in = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader().getResourceAsStream(path)
                : TagKey.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return out;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, Object> json = new com.google.gson.Gson().fromJson(reader, Map.class);
            for (Object value : (List<Object>) json.getOrDefault("values", List.of())) {
                String entry = value instanceof Map<?, ?> m ? String.valueOf(m.get("id")) : String.valueOf(value);
                if (entry.startsWith("#")) {
                    out.addAll(load(registryPath, ResourceLocation.parse(entry.substring(1)), seen));
                } else {
                    out.add(ResourceLocation.parse(entry));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not read tag " + path, e);
        }
        return out;
    }

    @Override public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location);
    }

    @Override public int hashCode() { return Objects.hash(registry, location); }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
