// Stand-in for Minecraft's net.minecraft.client.renderer.RenderPipelines (plain replacement, see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** The named ways of drawing that the mod picks. */
public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");
}
