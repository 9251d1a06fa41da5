// Stand-in for Minecraft's net.minecraft.client.gui.layouts.LinearLayout (plain replacement, see README).
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

/** Places its children in a row or a column with a gap, children centred across. */
public final class LinearLayout implements LayoutElement {
    private final boolean vertical;
    private final int spacing;
    private final List<LayoutElement> children = new ArrayList<>();
    private int x, y;

    private LinearLayout(boolean vertical, int spacing) { this.vertical = vertical; this.spacing = spacing; }

    public static LinearLayout horizontal(int spacing) { return new LinearLayout(false, spacing); }
    public static LinearLayout vertical(int spacing) { return new LinearLayout(true, spacing); }

    public <T extends LayoutElement> T addChild(T child) { children.add(child); return child; }

    public List<LayoutElement> children() { return children; }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }

    @Override public int getWidth() {
        int size = 0;
        for (LayoutElement c : children) size = vertical ? Math.max(size, c.getWidth()) : size + c.getWidth();
        return vertical || children.isEmpty() ? size : size + spacing * (children.size() - 1);
    }

    @Override public int getHeight() {
        int size = 0;
        for (LayoutElement c : children) size = vertical ? size + c.getHeight() : Math.max(size, c.getHeight());
        return !vertical || children.isEmpty() ? size : size + spacing * (children.size() - 1);
    }

    /** Moves the layout and lays its children out from there. */
    @Override public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        // Minecraft's layout places its children in arrangeElements() and setPosition only shifts
        // them; its children also start top-left aligned unless centring is set, while this stub
        // always centres them.
        int along = vertical ? y : x;
        for (LayoutElement c : children) {
            if (vertical) c.setPosition(x + (getWidth() - c.getWidth()) / 2, along);
            else c.setPosition(along, y + (getHeight() - c.getHeight()) / 2);
            along += (vertical ? c.getHeight() : c.getWidth()) + spacing;
        }
    }
}
