// Stand-in for Minecraft's net.minecraft.client.gui.layouts.LayoutElement (plain replacement, see README).
package net.minecraft.client.gui.layouts;

/** A rectangle a layout can place. */
public interface LayoutElement {
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    void setPosition(int x, int y);
}
