/*
 * Draws panels, tiles and buttons by nine-slicing textures from the nrwattackclans namespace, so
 * corners keep their size while edges and centre stretch. Thin outline and accent fills go on top.
 * Each public method picks its texture, source grid and edge width, then hands the drawing to
 * slice.
 */
package de.lordaren.clans.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class OrnateTheme {
  private static Identifier texture(String name) {
    return Identifier.fromNamespaceAndPath(
        "nrwattackclans", "textures/gui/ornate_" + name + ".png");
  }

  /**
   * sx and sy give four source boundaries in texture pixels; dx and dy keep edge-sized corners and
   * stretch the middle row and column to fit. Without center the middle cell stays undrawn.
   */
  private static void slice(GuiGraphicsExtractor g, String name, int x, int y, int w, int h,
      int edge, int[] sx, int[] sy, int tw, int th, boolean center) {
    int[] dx = {x, x + edge, x + w - edge, x + w};
    int[] dy = {y, y + edge, y + h - edge, y + h};
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 3; col++) {
        if (!center && row == 1 && col == 1) {
          continue;
        }

        g.blit(RenderPipelines.GUI_TEXTURED, texture(name),
            dx[col], dy[row], sx[col], sy[row],
            dx[col + 1] - dx[col], dy[row + 1] - dy[row],
            sx[col + 1] - sx[col], sy[row + 1] - sy[row], tw, th);
      }
    }
  }

  public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
    int e = 7;
    int inner = 1054;
    int[] coordinates = {0, 100, 1154, 1254};
    // scale the inner texture region to cover the panel, centred
    double scale = Math.max((double) (w - e * 2) / inner, (double) (h - e * 2) / inner);
    // sw and sh are the source size that lands on the interior: a 200 by 150 panel has a 186 by
    // 136 interior, the larger ratio is 186/1054, so sw is 1054 and sh rounds to 771, cropped
    // evenly top and bottom.
    int sw = (int) Math.round((w - e * 2) / scale);
    int sh = (int) Math.round((h - e * 2) / scale);
    g.blit(RenderPipelines.GUI_TEXTURED, texture("panel"), x + e, y + e,
        100f + (inner - sw) / 2f, 100f + (inner - sh) / 2f,
        w - e * 2, h - e * 2, sw, sh, 1254, 1254);
    // Edges and corners are drawn after the centre with the middle cell skipped, so the scaled
    // fill stays intact.
    slice(g, "panel", x, y, w, h, e, coordinates, coordinates, 1254, 1254, false);
    outline(g, x, y, w, h, 0xFFAF9265);
    // A 14 by 8 piece, taken from a 184 by 110 source area, sits centred on the bottom edge.
    g.blit(RenderPipelines.GUI_TEXTURED, texture("panel"), x + w / 2 - 7, y + h - 8,
        535f, 1134f, 14, 8, 184, 110, 1254, 1254);
    // A one-pixel line crosses the panel 19 pixels down, inside the edges.
    g.fill(x + 7, y + 19, x + w - 7, y + 20, 0x507E6D94);
  }

  public static void tile(GuiGraphicsExtractor g, int x, int y, int w, int h, int e) {
    slice(g, "tile", x, y, w, h, e, new int[]{40, 170, 1084, 1214},
        new int[]{40, 170, 1084, 1214}, 1254, 1254, true);
  }

  public static void button(GuiGraphicsExtractor g, int x, int y, int w, int h,
      boolean selected, boolean primary, boolean hover, boolean active, boolean badge) {
    // A 4 pixel edge over a 2172 by 724 texture; overlays follow: a dark fill when inactive, a
    // lighter one on hover, an underline when active and selected or primary (the primary colour
    // wins), and top and bottom lines for badge.
    slice(g, "button", x, y, w, h, 4, new int[]{34, 223, 1949, 2138},
        new int[]{51, 212, 505, 666}, 2172, 724, true);
    outline(g, x, y, w, h, active ? 0xFF9986AB : 0xFF62566F);
    if (hover || !active) {
      g.fill(x + 4, y + 3, x + w - 4, y + h - 3, !active ? 0xB030293A : 0x406D587E);
    }
    if (active && (selected || primary)) {
      g.fill(x + 6, y + h - 2, x + w - 6, y + h - 1,
          primary ? 0xFFADDAC2 : 0xFFE3C8F2);
    }
    if (badge) {
      g.fill(x + 4, y, x + w - 4, y + 1, 0xFFFF7884);
      g.fill(x + 4, y + h - 1, x + w - 4, y + h, 0xFFFF7884);
    }
  }

  private static void outline(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
    // Each line stops 5 pixels short of the corners, leaving them open.
    g.fill(x + 5, y, x + w - 5, y + 1, color);
    g.fill(x + 5, y + h - 1, x + w - 5, y + h, color);
    g.fill(x, y + 5, x + 1, y + h - 5, color);
    g.fill(x + w - 1, y + 5, x + w, y + h - 5, color);
  }

}
