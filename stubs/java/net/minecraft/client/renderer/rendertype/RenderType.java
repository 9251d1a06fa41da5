// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderType (plain replacement, see README).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How submitted geometry is drawn: a kind and the texture it samples. */
public record RenderType(String name, Identifier texture) {}
