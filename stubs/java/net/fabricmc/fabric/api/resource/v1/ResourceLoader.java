// Stand-in for Fabric API's net.fabricmc.fabric.api.resource.v1.ResourceLoader (plain replacement, see README).
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/** The reload listeners of one pack type, run in order of registration on each reload. */
public final class ResourceLoader {
    private static final Map<PackType, ResourceLoader> LOADERS = new EnumMap<>(PackType.class);
    private final Map<Identifier, ResourceManagerReloadListener> listeners = new LinkedHashMap<>();

    public static ResourceLoader get(PackType type) { return LOADERS.computeIfAbsent(type, t -> new ResourceLoader()); }

    public void registerReloadListener(Identifier id, ResourceManagerReloadListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) throw new IllegalArgumentException("Reload listener already registered: " + id);
    }

    public void reload(ResourceManager manager) { listeners.values().forEach(l -> l.onResourceManagerReload(manager)); }
}
