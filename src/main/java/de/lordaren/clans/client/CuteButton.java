/*
 * A Button drawn in the clan GUI's style, set up through chained setters that each return this.
 * When drawing, it picks edge and fill colours from the active, hover and selected states. It then
 * paints either the ornate theme or a layered rounded frame, followed by an item icon, a colour
 * swatch, or a text label with an optional red notification badge.
 */
package de.lordaren.clans.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class CuteButton extends Button {
    private boolean selected, primary, ornate;
    /**
     * A null swatch means none; a set swatch also turns off the ornate look and the primary
     * underline.
     */
    private Integer swatch;
    private ItemStack icon;
    private int badge;

    public CuteButton(String label, int x, int y, int width, int height, Runnable action) {
        super(x, y, width, height, Component.literal(label), b -> action.run(), DEFAULT_NARRATION);
    }

    public CuteButton icon(ItemStack stack) { icon = stack; return this; }
    public CuteButton selected(boolean value) { selected = value; return this; }
    public CuteButton primary() { primary = true; return this; }
    public CuteButton ornate(boolean value) { ornate = value; return this; }
    public CuteButton swatch(int color) { swatch = color; return this; }
    /**
     * Negative counts are clamped to zero, and zero shows no badge.
     */
    public CuteButton badge(int count) { badge = Math.max(0, count); return this; }
    public int notificationCount() { return badge; }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        boolean hover = isHoveredOrFocused() && active;
        // The states are checked in order: inactive, hovered, selected, then default. An active
        // button with a badge overrides the edge with red.
        int edge = !active ? 0x80695875 : hover ? 0xFFFFF0D9 : selected ? 0xFFE3C8F2 : 0xFF8C779C;
        if (badge > 0 && active) edge = 0xFFFF7884;
        int fill = !active ? 0xE0362E43 : selected ? 0xFFE3C8F2 : hover ? 0xFF62506E : 0xEE483B57;
        if (ornate && swatch == null) {
            OrnateTheme.button(g, x, y, w, h, selected, primary, hover, active, badge > 0);
        } else {
            // The shadow sits one pixel lower, the edge is one pixel shorter, and the fill is
            // inset so that the bottom lip stays visible.
            ClanTheme.rounded(g, x, y + 1, w, h, 0x8021182E);
            ClanTheme.rounded(g, x, y, w, h - 1, edge);
            ClanTheme.rounded(g, x + 1, y + 1, w - 2, h - 3, fill);
            if (primary && active && swatch == null) g.fill(x + 6, y + h - 3, x + w - 6, y + h - 2, 0xFFADDAC2);
        }
        if (icon != null) g.item(icon, x + (w - 16) / 2, y + (h - 16) / 2);
        else if (swatch != null) {
            // swatch holds RGB; OR-ing in 0xFF000000 forces it opaque, and the next fill adds a
            // highlight line along the top.
            g.fill(x + 4, y + 4, x + w - 4, y + h - 5, 0xFF000000 | swatch);
            g.fill(x + 4, y + 4, x + w - 4, y + 5, 0x60FFFFFF);
            if (selected) g.fill(x + w / 2 - 2, y + h - 4, x + w / 2 + 2, y + h - 3, 0xFFFFF0D9);
        } else {
            // Selected plain buttons have a light fill, so they get dark text.
            int textColor = !active ? 0xFFAFA0BA : ornate || !selected ? 0xFFFFF0D9 : 0xFF322A40;
            Font font = Minecraft.getInstance().font;
            String label = getMessage().getString();
            // Counts above 99 are shown as "99+".
            String count = badge > 99 ? "99+" : Integer.toString(badge);
            int badgeW = badge <= 0 ? 0 : font.width(count) + 8;
            // With a badge showing, a trailing " (...)" count is cut off, so "Invites (3)" becomes
            // "Invites".
            if (badge > 0 && label.endsWith(")")) label = label.substring(0, label.lastIndexOf(" ("));
            label = font.plainSubstrByWidth(label, w - 8 - (badge > 0 ? badgeW + 4 : 0));
            // The label and badge are centred together: with w=100, a label 40 px wide and a badge
            // of "3" 6 px wide (badgeW 14), start is x + (100-40-18)/2 = x+21.
            int start = x + (w - font.width(label) - (badge > 0 ? badgeW + 4 : 0)) / 2;
            g.text(font, label, start, y + (h - 8) / 2, textColor, false);
            if (badge > 0) {
                // The badge sits 4 px after the label, and its 13 px height is centred vertically.
                int bx = start + font.width(label) + 4, by = y + (h - 13) / 2;
                ClanTheme.rounded(g, bx, by, badgeW, 13, 0xFFFF8791);
                ClanTheme.rounded(g, bx + 1, by + 1, badgeW - 2, 11, 0xFFC72D4C);
                g.text(font, count, bx + 4, by + 3, 0xFFFFFFFF, false);
            }
        }
    }
}
