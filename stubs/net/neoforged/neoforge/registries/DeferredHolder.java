// Stand-in for NeoForge's DeferredHolder: a registry entry that is filled when its registry's RegisterEvent fires.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    /**
     * The holder is filled only when a DeferredRegister binds it, unlike NeoForge, which looks the
     * key up in the registry.
     */
    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    @Override public T get() {
        if (value == null) throw new NullPointerException("Registry object not present: " + key.location());
        return value;
    }

    @Override public R value() { return get(); }

    public ResourceLocation getId() { return key.location(); }

    public boolean isBound() { return value != null; }

    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    void bind(Registry<R> registry, Supplier<? extends T> factory) {
        this.value = Registry.register(registry, key.location(), factory.get());
    }
}
