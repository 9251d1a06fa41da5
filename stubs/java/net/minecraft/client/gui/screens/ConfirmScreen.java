// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmScreen (plain replacement, see README).
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.network.chat.Component;

/** Asks a yes/no question: title and message above a row of buttons, all centred on the screen. */
public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;
    private final Component message;
    protected Button yesButton, noButton;
    protected LinearLayout layout = LinearLayout.vertical(8);
    private List<Line> lines = List.of();

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    /** A line of text as a layout element. */
    private final class Line implements LayoutElement {
        final Component text;
        int x, y;
        Line(Component text) { this.text = text; }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        @Override public int getWidth() { return font.width(text); }
        @Override public int getHeight() { return 9; }
        @Override public void setPosition(int x, int y) { this.x = x; this.y = y; }
    }

    @Override protected void init() {
        layout = LinearLayout.vertical(8);
        // The message stays on one line here; Minecraft wraps it to fit the screen width.
        lines = List.of(layout.addChild(new Line(title)), layout.addChild(new Line(message)));
        LinearLayout row = layout.addChild(LinearLayout.horizontal(8));
        addButtons(row);
        layout.setPosition((width - layout.getWidth()) / 2, (height - layout.getHeight()) / 2);
        for (LayoutElement child : row.children()) if (child instanceof AbstractWidget widget) addRenderableWidget(widget);
    }

    protected void addButtons(LinearLayout row) {
        // Literal English labels; Minecraft uses its translated Yes and No texts.
        yesButton = row.addChild(new Button(0, 0, 150, 20, Component.literal("Yes"), b -> callback.accept(true), Button.DEFAULT_NARRATION));
        noButton = row.addChild(new Button(0, 0, 150, 20, Component.literal("No"), b -> callback.accept(false), Button.DEFAULT_NARRATION));
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Line line : lines) graphics.text(font, line.text, line.x, line.y, 0xFFFFFFFF, true);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
