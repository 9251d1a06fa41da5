/*
 * Builds, caches and draws banner preview images for clan banners cut to a chosen shape. texture
 * looks up or creates a 40 by 80 image keyed by shape, base color and layer list. create fills the
 * base color, tints each pattern texture from the resource manager over it, cuts out the shape
 * with BannerShape.visible, shades it, paints shape-specific hanging parts into the transparent
 * area and registers the result with the texture manager. The cache releases textures it evicts
 * past 256 entries, and clear releases all of them; the draw methods scale a texture into a box at
 * a given opacity.
 */
package de.lordaren.clans.client;

import com.mojang.blaze3d.platform.NativeImage;

import de.lordaren.clans.BannerShape;
import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClansMod;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

public final class BannerTextures {
    /**
     * Layers are held as an immutable copy, so later changes to the banner's list do not alter a
     * key already in the cache.
     */
    private record DesignKey(int base, List<ClanData.Layer> layers) {}

    private record TextureKey(String shape, DesignKey design) {}

    // Access-ordered so the least recently used texture is evicted first
    private static final Map<TextureKey, Identifier> CACHE = new LinkedHashMap<>(32, 0.75f, true);
    /**
     * Counter that gives each registered texture a new path.
     */
    private static int serial;
    /**
     * Size of each generated texture, a 1:2 portrait.
     */
    private static final int W = 40, H = 80;

    public static void clear() {
        CACHE.values().forEach(id -> Minecraft.getInstance().getTextureManager().release(id));
        CACHE.clear();
    }

    public static void draw(GuiGraphicsExtractor g, ClanData.Banner banner, String shape, int x, int y, int w, int h) {
        draw(g, banner, shape, x, y, w, h, 1f);
    }

    public static void drawIcon(GuiGraphicsExtractor g, ClanData.Banner banner, String shape, int x, int y, int slotWidth, float opacity) {
        // Default icon height of 9 pixels.
        drawIcon(g, banner, shape, x, y, slotWidth, 9, opacity);
    }

    public static void drawIcon(GuiGraphicsExtractor g, ClanData.Banner banner, String shape, int x, float y, int slotWidth, float height, float opacity) {
        // Scale from the 80-pixel texture height: height 9 gives 0.1125, so the icon is 4.5 pixels
        // wide and centered in slotWidth.
        float scale = height / H;
        g.pose().pushMatrix();
        // try/finally pops the matrix even if drawing throws, keeping the pose stack balanced.
        try {
            g.pose().translate(x + (slotWidth - W * scale) / 2f, y);
            g.pose().scale(scale, scale);
            draw(g, banner, shape, 0, 0, W, H, opacity);
        } finally {
            g.pose().popMatrix();
        }
    }

    public static void draw(GuiGraphicsExtractor g, ClanData.Banner banner, String shape, int x, int y, int w, int h, float opacity) {
        Identifier texture = texture(banner, shape);
        // Largest 1:2 box that fits w by h, centered: w 40 and h 60 give 30 by 60, drawn 5 pixels
        // in.
        int drawW = Math.max(1, Math.min(w, h / 2));
        int drawH = drawW * 2;
        // Opacity is clamped to 0..1 and put in the tint's alpha byte, e.g. 0.5 gives 127, with
        // RGB left white.
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x + (w - drawW) / 2, y + (h - drawH) / 2, 0, 0, drawW, drawH, W, H, W, H, ((int) (Math.clamp(opacity, 0, 1) * 255) << 24) | 0xffffff);
    }

    public static Identifier texture(ClanData.Banner banner, String shape) {
        TextureKey key = new TextureKey(shape, new DesignKey(banner.base, List.copyOf(banner.layers)));
        // On a hit the access-ordered map moves this entry to the end.
        Identifier texture = CACHE.computeIfAbsent(key, ignored -> create(banner, shape));
        // Evicting after the lookup removes the eldest entry, never the one just used; since a
        // call adds one entry at most, the cache stays at 256.
        if (CACHE.size() > 256) {
            var iterator = CACHE.entrySet().iterator();
            var removed = iterator.next();
            Minecraft.getInstance().getTextureManager().release(removed.getValue());
            iterator.remove();
        }
        return texture;
    }

    private static Identifier create(ClanData.Banner banner, String shape) {
        NativeImage image = new NativeImage(W, H, true);
        // An opaque fill of the base color, so pixels no pattern covers still show it.
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) image.setPixel(x, y, 0xff000000 | banner.base);
        // The base pattern tinted with the base color, then each layer in list order on top.
        layer(image, "minecraft:base", banner.base);
        for (var layer : banner.layers) layer(image, layer.asset(), layer.color());
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
            // Pixels outside the shape become fully transparent, which later lets line draw
            // hanging parts there.
            if (!BannerShape.visible(shape, x, y, W, H)) {
                image.setPixel(x, y, 0);
                continue;
            }
            // Light folds across the cloth, darker at the side edges
            double light = 0.95 + 0.05 * Math.cos(x / (double) W * Math.PI * 4);
            // Light is 1.0 at x 0, 0.95 at x 5 and 0.90 at x 10, two waves across the width; a
            // pixel beside a cut-out edge gets a further factor of 0.85.
            if (!BannerShape.visible(shape, x - 1, y, W, H) || !BannerShape.visible(shape, x + 1, y, W, H)) light *= .85;
            int c = image.getPixel(x, y);
            // Each channel is scaled and truncated; alpha is forced opaque.
            image.setPixel(x, y, 0xff000000 | (((int) (((c >> 16) & 255) * light)) << 16) | (((int) (((c >> 8) & 255) * light)) << 8) | (int) ((c & 255) * light));
        }
        // Runs after the cut-out so its lines fill only transparent pixels outside the cloth.
        hardware(image, shape);
        Identifier id = Identifier.fromNamespaceAndPath("nrwattackclans", "banner/" + serial++);
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(() -> "Clan banner", image));
        return id;
    }

    private static void hardware(NativeImage image, String shape) {
        // Shapes not listed get no extra parts.
        switch (shape) {
            case "relic", "heraldic", "longfringe" -> {
                // Two cords from (20, 3) down to (5, 9) and (W - 6, 9), a bar at y 10, four short
                // strokes below it, then a cord with a three-stroke end at each side.
                cord(image, 20, 3, 5, 9);
                cord(image, 20, 3, W - 6, 9);
                bar(image, 3, W - 4, 10);
                for (int x : new int[]{9, 16, 23, 30}) line(image, x, 12, x, 13, 0xff926845);
                for (int x : new int[]{5, W - 6}) {
                    cord(image, x, 13, x, 35);
                    line(image, x - 1, 36, x - 1, 39, 0xff926845);
                    line(image, x, 35, x, 41, 0xffb48b58);
                    line(image, x + 1, 36, x + 1, 39, 0xff926845);
                }
            }
            case "forked" -> {
                cord(image, 20, 2, 9, 15);
                cord(image, 20, 2, 30, 15);
                bar(image, 8, 31, 16);
            }
            case "wind" -> {
                line(image, 3, 4, 3, H - 3, 0xff644833);
                line(image, 4, 4, 4, H - 3, 0xffb18a58);
                line(image, 3, 2, 4, 2, 0xff554c44);
                line(image, 2, 3, 5, 3, 0xff756957);
            }
            // A single bar across the full width near the top.
            case "warbanner" -> bar(image, 0, W - 1, 3);
        }
    }

    private static void bar(NativeImage image, int x0, int x1, int y) {
        // Two-pixel-thick bar in two shades, capped at both ends by vertical strokes from y - 1 to
        // y + 2.
        line(image, x0, y, x1, y, 0xffb18a58);
        line(image, x0, y + 1, x1, y + 1, 0xff654831);
        for (int x : new int[]{x0, x1}) line(image, x, y - 1, x, y + 2, 0xff554c44);
    }

    private static void cord(NativeImage image, int x0, int y0, int x1, int y1) {
        line(image, x0, y0, x1, y1, 0xff8d785a);
    }

    // Only paints pixels that are still transparent
    private static void line(NativeImage image, int x0, int y0, int x1, int y1, int color) {
        // Steps along the longer axis and rounds the other: (20, 3) to (5, 9) takes 15 steps, and
        // step 5 lands on (15, 5).
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int x = steps == 0 ? x0 : (int) Math.round(x0 + (double) (x1 - x0) * i / steps);
            int y = steps == 0 ? y0 : (int) Math.round(y0 + (double) (y1 - y0) * i / steps);
            // Points outside the 40 by 80 image are skipped.
            if (x >= 0 && x < W && y >= 0 && y < H && (image.getPixel(x, y) >>> 24) == 0) image.setPixel(x, y, color);
        }
    }

    private static void layer(NativeImage result, String asset, int dye) {
        Identifier id = Identifier.tryParse(asset);
        // An asset that does not parse as an identifier, or whose texture is missing, leaves the
        // image unchanged.
        if (id == null) return;
        Identifier texture = Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/entity/banner/" + id.getPath() + ".png");
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(texture);
        if (resource.isEmpty()) return;
        try (InputStream stream = resource.get().open(); NativeImage pattern = NativeImage.read(stream)) {
            for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
                // Maps the output onto a 20 by 40 region starting at (1, 1) in 64ths of the
                // pattern image, so larger images are sampled proportionally: x 10 reads column 6
                // of a 64-wide image or 12 of a 128-wide one.
                int sx = Math.min(pattern.getWidth() - 1, (int) ((1 + x * 20.0 / W) * pattern.getWidth() / 64));
                int sy = Math.min(pattern.getHeight() - 1, (int) ((1 + y * 40.0 / H) * pattern.getHeight() / 64));
                int p = pattern.getPixel(sx, sy);
                // Pattern alpha decides how much of the tinted pattern replaces the current pixel.
                int a = p >>> 24;
                int old = result.getPixel(x, y);
                int r = blend((p >> 16) & 255, (dye >> 16) & 255, (old >> 16) & 255, a);
                int g = blend((p >> 8) & 255, (dye >> 8) & 255, (old >> 8) & 255, a);
                int b = blend(p & 255, dye & 255, old & 255, a);
                result.setPixel(x, y, 0xff000000 | (r << 16) | (g << 8) | b);
            }
        } catch (IOException e) {
            // A read failure is logged and the layers painted so far are kept.
            ClansMod.LOG.warn("Banner texture could not be read: {}", texture, e);
        }
    }

    private static int blend(int texture, int dye, int old, int alpha) {
        // Pattern channel times dye, mixed over the old value by alpha: texture 255, dye 200 and
        // old 50 give 200 at alpha 255, 50 at alpha 0 and 125 at alpha 128.
        return (((texture * dye / 255) * alpha) + old * (255 - alpha)) / 255;
    }
}
