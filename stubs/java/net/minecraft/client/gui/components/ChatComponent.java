// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent (plain replacement, see README).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** The chat box: keeps the messages received, lays them out in lines of its width and draws the last ones. */
public final class ChatComponent {
    private static final int WIDTH = 320, SHOWN = 10;
    private final Minecraft minecraft;
    private final List<Component> messages = new ArrayList<>();
    private final List<FormattedCharSequence> lines = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public void addMessage(Component message) {
        messages.add(message);
        addLines(message);
    }

    /** Lays every message out again. */
    public void rescaleChat() {
        lines.clear();
        messages.forEach(this::addLines);
    }

    /** Lays a message out in lines of the chat's width. */
    private void addLines(Component message) { lines.addAll(minecraft.font.split(message, WIDTH)); }

    /** Draws the last lines, oldest on top, above the bottom of the window. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        int shown = Math.min(SHOWN, lines.size()), bottom = minecraft.gui.height - 40;
        for (int i = 0; i < shown; i++) extractLine(graphics, bottom - (shown - i) * minecraft.font.lineHeight, 1f, lines.get(lines.size() - shown + i));
    }

    private void extractLine(GuiGraphicsExtractor graphics, int y, float opacity, FormattedCharSequence line) {
        graphics.text(minecraft.font, line, 0, y, (int) (opacity * 255) << 24 | 0xFFFFFF, true);
    }
}
