// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderTypes (plain replacement, see README).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** The render types the mod draws with. */
public final class RenderTypes {
    public static RenderType text(Identifier texture) { return new RenderType("text", texture); }
    public static RenderType textSeeThrough(Identifier texture) { return new RenderType("text_see_through", texture); }
}
