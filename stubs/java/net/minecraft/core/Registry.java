// Stand-in for Minecraft's net.minecraft.core.Registry (plain replacement, see README).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

/** Values by key, each handed out as a holder. */
public final class Registry<T> {
    private final Map<ResourceKey<T>, Holder<T>> values = new LinkedHashMap<>();

    public void register(ResourceKey<T> key, T value) { values.put(key, new Holder<>(key, value)); }

    public Holder<T> getOrThrow(ResourceKey<T> key) {
        Holder<T> holder = values.get(key);
        if (holder == null) throw new IllegalStateException("Missing registry entry: " + key);
        return holder;
    }
}
