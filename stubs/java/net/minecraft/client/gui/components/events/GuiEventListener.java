// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener (plain replacement, see README).
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/** Something on a screen that takes mouse, key and typed-character input. */
public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }
    default boolean mouseReleased(MouseButtonEvent event) { return false; }
    default boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }
    default boolean mouseScrolled(double x, double y, double horizontal, double vertical) { return false; }
    default boolean keyPressed(KeyEvent event) { return false; }
    default boolean charTyped(int codePoint) { return false; }
    default boolean isMouseOver(double x, double y) { return false; }
    void setFocused(boolean focused);
    boolean isFocused();
}
