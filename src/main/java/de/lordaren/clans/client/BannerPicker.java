/*
 * Scrollable grid widget that shows one banner preview per entry of ClanData.SHAPES and reports
 * picks through the choose callback. The chosen shape and the banner design come from suppliers,
 * so the widget keeps only its scroll offset; columns, centering offset and scroll limit are
 * recomputed from width and height on each use. Clicks and the arrow, Home and End keys all go
 * through select, which clamps the index, scrolls that row into view and then calls choose.
 * Rendering clips tiles to the widget and adds a proportional scrollbar when the grid is taller
 * than the widget.
 */
package de.lordaren.clans.client;

import com.mojang.blaze3d.platform.InputConstants;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanText;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class BannerPicker extends AbstractWidget {
    /**
     * Tooltip and narration keys, read by the same index as ClanData.SHAPES.
     */
    private static final String[] NAMES = {"vanillaclans.clean_fa893d", "vanillaclans.fringed_1b05b7", "vanillaclans.tattered_e70e84",
            "vanillaclans.swallowtail_fee2fe", "vanillaclans.pennant_518fea", "vanillaclans.rounded_7b662a",
            "vanillaclans.relic_3f3558", "vanillaclans.flag_b07b65", "vanillaclans.heraldic_8de582",
            "vanillaclans.forked_f1c2c2", "vanillaclans.gothic_c7f49c", "vanillaclans.long_fringe_769c96"};
    /**
     * Each grid row is ROW pixels tall and each column CELL pixels wide; tiles sit 2 pixels inside
     * their cell.
     */
    private static final int ROW = 40, CELL = 36;
    private final Supplier<ClanData.Banner> banner;
    private final Supplier<String> selected;
    private final Consumer<String> choose;
    private int scroll;

    public BannerPicker(int x, int y, int w, int h, int scroll, Supplier<ClanData.Banner> banner, Supplier<String> selected, Consumer<String> choose) {
        super(x, y, w, h, Component.literal(ClanText.t("vanillaclans.banner_shapes_80e92e")));
        this.banner = banner;
        this.selected = selected;
        this.choose = choose;
        // A negative scroll starts at the selected shape's row, and an unknown shape falls back to
        // row 0: index 7 with 3 columns gives row 2, scroll 80, then clamped to maxScroll.
        this.scroll = Math.clamp(scroll < 0 ? Math.max(0, ClanData.SHAPES.indexOf(selected.get())) / columns() * ROW : scroll, 0, maxScroll());
    }

    private int columns() {
        // Between 1 and 3 columns, leaving 7 pixels at the right where the scrollbar is drawn:
        // width 120 gives (120 - 7) / 36 = 3, width 60 gives 1.
        return Math.max(1, Math.min(3, (width - 7) / CELL));
    }

    private int gridOffset() {
        // Centers the grid in the width left after those 7 pixels; width 120 gives (113 - 108) / 2
        // = 2.
        return Math.max(0, (width - 7 - columns() * CELL) / 2);
    }

    private int maxScroll() {
        // Height of all rows, rounded up, minus the visible height: 12 shapes in 3 columns make 4
        // rows of 160 pixels, so a height of 100 allows 60.
        return Math.max(0, ((ClanData.SHAPES.size() + columns() - 1) / columns() * ROW) - height);
    }

    public int scrollOffset() {
        return scroll;
    }

    public String selectedShape() {
        return selected.get();
    }

    private void select(int index) {
        if (!active) return;
        index = Math.clamp(index, 0, ClanData.SHAPES.size() - 1);
        int y = index / columns() * ROW;
        // Keep the chosen row in view
        scroll = Math.clamp(scroll, y + ROW - height, y);
        // Then pulled back into the grid's own scroll range.
        scroll = Math.clamp(scroll, 0, maxScroll());
        choose.accept(ClanData.SHAPES.get(index));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // Tiles partly above or below the widget are clipped to its bounds.
        g.enableScissor(getX(), getY(), getX() + width, getY() + height);
        var font = Minecraft.getInstance().font;
        for (int i = 0; i < ClanData.SHAPES.size(); i++) {
            int x = getX() + gridOffset() + i % columns() * CELL + 2;
            int y = getY() + i / columns() * ROW - scroll + 2;
            int w = CELL - 4;
            // Skip tiles with no pixel inside the widget.
            if (y + ROW - 4 <= getY() || y >= getY() + height) continue;
            boolean chosen = selected.get().equals(ClanData.SHAPES.get(i));
            // Hover is tested only against the visible part of the tile, so a clipped tile does
            // not react to the mouse outside the widget.
            boolean hover = mx >= x && mx < x + w && my >= Math.max(y, getY()) && my < Math.min(y + ROW - 4, getY() + height);
            BannerTiles.card(g, x, y, w, CELL, chosen, hover);
            // Marker under the chosen tile, in a different color while the widget has focus.
            if (chosen) g.fill(x + w / 2 - 3, y + ROW - 5, x + w / 2 + 3, y + ROW - 3, isFocused() ? 0xFFFFF0D9 : 0xFFE3C8F2);
            BannerTextures.draw(g, banner.get(), ClanData.SHAPES.get(i), x + (w - 14) / 2, y + 3, 14, 28);
            if (hover) g.setTooltipForNextFrame(font, Component.literal(ClanText.t(NAMES[i])), mx, my);
        }
        g.disableScissor();
        if (maxScroll() > 0) {
            // Thumb length is height squared over total content height, at least 12: height 100
            // and maxScroll 60 give 10000 / 160 = 62, and the thumb top moves from 0 to 38.
            int thumb = Math.max(12, height * height / (maxScroll() + height));
            g.fill(getX() + width - 4, getY() + scroll * (height - thumb) / maxScroll(), getX() + width - 2,
                    getY() + scroll * (height - thumb) / maxScroll() + thumb, 0xFFE3C8F2);
        }
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Grid coordinates, adding scroll so rows above the view are counted.
        double x = event.x() - getX() - gridOffset();
        double y = event.y() - getY() + scroll;
        if (x < 0 || y < 0) return;
        int column = (int) x / CELL;
        int row = (int) y / ROW;
        // Clicks in the 2-pixel gap around a tile, past the last column or past the last shape do
        // nothing; x 40 with 3 columns hits column 1 at offset 4.
        if (column < columns() && x % CELL >= 2 && x % CELL < CELL - 2 && y % ROW >= 2 && y % ROW < ROW - 2 && row * columns() + column < ClanData.SHAPES.size())
            select(row * columns() + column);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        if (!visible || !isMouseOver(x, y)) return false;
        // Each wheel step moves 28 pixels; a positive vertical value scrolls up.
        scroll = Math.clamp(scroll - (int) (vertical * 28), 0, maxScroll());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active) return false;
        // -1 when the selection is not in SHAPES; select then clamps Left or Right to index 0.
        int i = ClanData.SHAPES.indexOf(selected.get());
        switch (event.key()) {
            case InputConstants.KEY_LEFT -> select(i - 1);
            case InputConstants.KEY_RIGHT -> select(i + 1);
            // Down or Up moves one row; select clamps past either end, so Up from the first row
            // goes to index 0 and Down from the last row to the final shape.
            case InputConstants.KEY_DOWN -> select(i + columns());
            case InputConstants.KEY_UP -> select(i - columns());
            case InputConstants.KEY_HOME -> select(0);
            case InputConstants.KEY_END -> select(ClanData.SHAPES.size() - 1);
            // Other keys fall through to the default handling.
            default -> {
                return super.keyPressed(event);
            }
        }
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // The message is rebuilt at narration time so it names the current shape; an unknown shape
        // is read as the first name.
        setMessage(Component.literal(ClanText.t("vanillaclans.banner_shape_cae0b5") + ClanText.t(NAMES[Math.max(0, ClanData.SHAPES.indexOf(selected.get()))]) + ClanText.t("vanillaclans.use_the_arrow_keys_to_select_bee76a")));
        defaultButtonNarrationText(output);
    }
}
