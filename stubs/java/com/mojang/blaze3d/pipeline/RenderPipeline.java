// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderPipeline (plain replacement, see README).
package com.mojang.blaze3d.pipeline;

/** A way of drawing, known by its name. */
public record RenderPipeline(String name) {}
