// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput (plain replacement, see README).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Collects what a screen reader would say about a widget. */
public interface NarrationElementOutput {
    void add(String kind, Component text);
}
