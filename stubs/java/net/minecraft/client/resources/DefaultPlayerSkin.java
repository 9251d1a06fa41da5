// Stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin (plain replacement, see README).
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;

/** The built-in skins; a player without a loaded skin gets one chosen by the id. */
public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    public static PlayerSkin get(UUID id) {
        String name = NAMES[Math.floorMod(id.hashCode(), NAMES.length)];
        return new PlayerSkin(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/" + name + ".png"));
    }
}
