// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener (plain replacement, see README).
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
