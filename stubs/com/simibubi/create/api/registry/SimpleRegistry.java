// Stand-in for Create's SimpleRegistry: a plain key-to-value registry.
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public interface SimpleRegistry<K, V> {
    static <K, V> SimpleRegistry<K, V> create() {
        Map<K, V> map = new HashMap<>();
        return new SimpleRegistry<>() {
            @Override public void register(K key, V value) {
                if (map.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Already registered: " + key);
            }

            // Only direct registrations are looked up here; Create's registry also asks providers.
            @Override public V get(K key) { return map.get(key); }
        };
    }

    void register(K key, V value);

    V get(K key);
}
