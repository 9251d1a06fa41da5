// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager (plain replacement, see README).
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Finds resources as assets/<namespace>/<path> on the class path (the mod's own resources). */
public class ResourceManager {
    public Optional<Resource> getResource(Identifier id) {
        ClassLoader loader = ResourceManager.class.getClassLoader();
        String name = "assets/" + id.getNamespace() + "/" + id.getPath();
        return loader.getResource(name) == null ? Optional.empty()
                : Optional.of(new Resource(() -> loader.getResourceAsStream(name)));
    }
}
