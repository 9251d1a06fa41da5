// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceExtractor (plain replacement, see README).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** Draws the face of a 64x64 skin, with the hat layer over it. */
public final class PlayerFaceExtractor {
    public static void extractRenderState(GuiGraphicsExtractor g, Identifier skin, int x, int y, int size,
            boolean hat, boolean upsideDown, int color) {
        int v = upsideDown ? 16 : 8, vh = upsideDown ? -8 : 8;
        g.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 8, v, size, size, 8, vh, 64, 64, color);
        if (hat) g.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 40, v, size, size, 8, vh, 64, 64, color);
    }
}
