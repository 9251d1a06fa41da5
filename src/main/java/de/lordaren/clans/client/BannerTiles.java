/*
 * Thin helpers that draw banner-screen frames through OrnateTheme; card adds a translucent
 * highlight over a framed tile.
 */
package de.lordaren.clans.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class BannerTiles {
    public static void section(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        OrnateTheme.panel(g, x, y, w, h);
    }

    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h, int edge) {
        OrnateTheme.tile(g, x, y, w, h, edge);
    }

    public static void card(GuiGraphicsExtractor g, int x, int y, int w, int h, boolean chosen, boolean hover) {
        panel(g, x, y, w, h, 3);
        // Highlight is inset 3 pixels inside the edge; the chosen tint wins over hover.
        if (chosen || hover) g.fill(x + 3, y + 3, x + w - 3, y + h - 3, chosen ? 0x50E7CD89 : 0x307F6C9C);
    }
}
