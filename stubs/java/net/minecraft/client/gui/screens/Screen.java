// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (plain replacement, see README).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A full-window screen: its init adds widgets; clicks, scrolls, keys and typed characters go to
 * the widget under the pointer or in focus; Tab moves the focus; Escape closes it.
 */
public abstract class Screen implements GuiEventListener {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean initialized, dragging;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Lays the screen out for the window: init the first time, later repositionElements. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (initialized) repositionElements();
        else {
            initialized = true;
            rebuildWidgets();
        }
    }

    protected void init() {}

    protected void repositionElements() { rebuildWidgets(); }

    protected void rebuildWidgets() {
        children.clear();
        renderables.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        children.remove(widget);
        renderables.remove(widget);
        if (focused == widget) setFocused(null);
    }

    public List<GuiEventListener> children() { return children; }

    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    @Override public void setFocused(boolean value) {}
    @Override public boolean isFocused() { return true; }

    public void tick() {}
    public void removed() {}
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.gui.setScreen(null); }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    /** Draws the widgets in the order they were added. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Unlike Minecraft's Screen, which draws its menu background here, this stub draws
        // nothing.
        for (AbstractWidget widget : List.copyOf(renderables)) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                dragging = event.button() == 0;
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        boolean was = dragging && event.button() == 0;
        dragging = false;
        return was && focused != null && focused.mouseReleased(event);
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return dragging && focused != null && event.button() == 0 && focused.mouseDragged(event, dx, dy);
    }

    @Override public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.isMouseOver(x, y) && child.mouseScrolled(x, y, horizontal, vertical)) return true;
        }
        return false;
    }

    @Override public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        if (focused != null && focused.keyPressed(event)) return true;
        // Only Tab moves the focus here, stepping through active widgets in the order they were
        // added and wrapping at either end; Minecraft's Screen also moves the focus with the arrow
        // keys and orders Tab by each widget's tab order group.
        if (event.key() == GLFW.GLFW_KEY_TAB) {
            List<AbstractWidget> order = renderables.stream().filter(AbstractWidget::isActive).toList();
            if (order.isEmpty()) return false;
            int at = order.indexOf(focused), step = event.hasShiftDown() ? -1 : 1;
            setFocused(order.get(at < 0 ? (step > 0 ? 0 : order.size() - 1) : Math.floorMod(at + step, order.size())));
            return true;
        }
        return false;
    }

    @Override public boolean charTyped(int codePoint) { return focused != null && focused.charTyped(codePoint); }
}
