// Stand-in for Minecraft's client GUI holder (screen and HUD) (plain replacement, see README).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.Screen;

/** Holds the open screen of a fixed-size GUI window and the HUD parts. */
public final class Gui {
    public final int width = 640, height = 360;
    public final Hud hud;
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        hud = new Hud(minecraft);
    }

    public Screen screen() { return screen; }

    /** Replaces the open screen; the new one is laid out for the window (null closes it). */
    public void setScreen(Screen next) {
        if (screen != null && screen != next) screen.removed();
        screen = next;
        if (next != null) next.init(minecraft, width, height);
    }

    public static final class Hud {
        private final ChatComponent chat;
        private final PlayerTabOverlay tabList;

        Hud(Minecraft minecraft) {
            chat = new ChatComponent(minecraft);
            tabList = new PlayerTabOverlay(minecraft);
        }

        public ChatComponent getChat() { return chat; }
        public PlayerTabOverlay getTabList() { return tabList; }
    }
}
