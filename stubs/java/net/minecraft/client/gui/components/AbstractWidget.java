// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget (plain replacement, see README).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A rectangle on a screen with a label, that takes left clicks, drags and keys while active. */
public abstract class AbstractWidget implements GuiEventListener, LayoutElement {
    protected int width, height;
    public boolean active = true, visible = true;
    protected boolean isHovered;
    private int x, y;
    private boolean focused;
    private Component message;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public boolean isActive() { return active && visible; }
    @Override public boolean isFocused() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }

    @Override public boolean isMouseOver(double mx, double my) {
        return isActive() && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** Draws the widget if visible and shows its tooltip while the mouse is over it. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        extractWidgetRenderState(g, mouseX, mouseY, delta);
        // The tooltip shows only while hovered and at once; Minecraft's widgets can also show it
        // for a keyboard-focused widget and after a set delay.
        if (isHovered && tooltip != null) g.setTooltipForNextFrame(Minecraft.getInstance().font, tooltip.message(), mouseX, mouseY);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    protected void defaultButtonNarrationText(NarrationElementOutput output) { output.add("title", message); }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {}
    public void onRelease(MouseButtonEvent event) {}
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {}

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        // Unlike Minecraft, which plays the button click sound on a valid click, the stub plays no
        // sound here.
        onClick(event, doubleClick);
        return true;
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() != 0) return false;
        onRelease(event);
        return true;
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (event.button() != 0) return false;
        onDrag(event, dx, dy);
        return true;
    }
}
