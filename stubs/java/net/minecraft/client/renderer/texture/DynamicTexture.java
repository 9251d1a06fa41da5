// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture (plain replacement, see README).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

/** A texture made at run time from an image held in memory. */
public final class DynamicTexture implements AutoCloseable {
    private final Supplier<String> label;
    private final NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public String label() { return label.get(); }
    @Override public void close() { pixels.close(); }
}
