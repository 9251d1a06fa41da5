// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent (plain replacement, see README).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** The chat box: keeps the messages received and lays them out in lines of its width. */
public final class ChatComponent {
    private final Minecraft minecraft;
    private final List<Component> messages = new ArrayList<>();
    private final List<FormattedCharSequence> lines = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public void addMessage(Component message) {
        messages.add(message);
        lines.addAll(minecraft.font.split(message, 320));
    }

    /** Lays every message out again. */
    public void rescaleChat() {
        lines.clear();
        for (Component message : messages) lines.addAll(minecraft.font.split(message, 320));
    }

    public List<FormattedCharSequence> lines() { return lines; }
}
