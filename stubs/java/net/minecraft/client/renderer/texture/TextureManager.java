// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager (plain replacement, see README).
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The textures registered under ids; releasing one closes it. */
public final class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new LinkedHashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        DynamicTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(Identifier id) {
        DynamicTexture old = textures.remove(id);
        if (old != null) old.close();
    }

    public Map<Identifier, DynamicTexture> registered() { return textures; }
}
