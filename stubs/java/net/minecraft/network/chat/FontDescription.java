// Stand-in for Minecraft's net.minecraft.network.chat.FontDescription (plain replacement, see README).
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

/** Which font a piece of text is drawn with. */
public interface FontDescription {
    record Resource(Identifier id) implements FontDescription {}
}
