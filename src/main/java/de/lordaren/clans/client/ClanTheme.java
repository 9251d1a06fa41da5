package de.lordaren.clans.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The plain theme: rounded rectangles with one-pixel cut corners, a framed panel for each screen
 * and darker cards inside it.
 */
public final class ClanTheme {
    /**
     * A filled rectangle whose four corner pixels are left out.
     */
    public static void rounded(GuiGraphicsExtractor g, int x, int y, int w, int h, int argb) {
        if (w < 2 || h < 2) return;
        g.fill(x + 1, y, x + w - 1, y + h, argb);
        g.fill(x, y + 1, x + 1, y + h - 1, argb);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    /**
     * The screen's panel: a shadow two pixels lower, the edge, the body, and a line under the
     * header row that holds the title and the page tabs.
     */
    public static void frame(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        rounded(g, x, y + 2, w, h, 0x8021182E);
        rounded(g, x, y, w, h, 0xFF8C779C);
        rounded(g, x + 1, y + 1, w - 2, h - 2, 0xF0271F33);
        g.fill(x + 8, y + 32, x + w - 8, y + 33, 0x507E6D94);
    }

    /**
     * An inset area on the panel: a thin edge around a darker fill.
     */
    public static void card(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        rounded(g, x, y, w, h, 0xFF5A4A69);
        rounded(g, x + 1, y + 1, w - 2, h - 2, 0xE0362E43);
    }
}
