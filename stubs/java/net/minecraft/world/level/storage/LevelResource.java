// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelResource (plain replacement, see README).
package net.minecraft.world.level.storage;

/** A place inside the world folder, relative to its root. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
