// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor (plain replacement, see README).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Records what a frame draws instead of rasterising it: texts with position and colour, fills,
 * textures blitted (by id), items, tooltips and new strata. Positions go through the pose; draws
 * wholly outside the scissor area are left out.
 */
public final class GuiGraphicsExtractor {
    /**
     * kind: text, fill, blit, item, tooltip or stratum; text holds the text, texture id or item,
     * component the drawn component where one was drawn.
     */
    public record Op(String kind, String text, Component component, int x, int y, int w, int h, int color) {}

    public final List<Op> ops = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private int[] scissor;

    public Matrix3x2fStack pose() { return pose; }

    private void add(String kind, String text, float x, float y, float w, float h, int color) {
        add(kind, text, null, x, y, w, h, color);
    }

    private void add(String kind, String text, Component component, float x, float y, float w, float h, int color) {
        Vector2f a = pose.transformPosition(x, y, new Vector2f()), b = pose.transformPosition(x + w, y + h, new Vector2f());
        int x0 = Math.round(Math.min(a.x, b.x)), y0 = Math.round(Math.min(a.y, b.y));
        int x1 = Math.round(Math.max(a.x, b.x)), y1 = Math.round(Math.max(a.y, b.y));
        if (scissor != null && (x1 <= scissor[0] || y1 <= scissor[1] || x0 >= scissor[2] || y0 >= scissor[3])) return;
        ops.add(new Op(kind, text, component, x0, y0, x1 - x0, y1 - y0, color));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        add("fill", "", Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0), color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
            int uw, int vh, int textureW, int textureH) {
        blit(pipeline, texture, x, y, u, v, w, h, uw, vh, textureW, textureH, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
            int uw, int vh, int textureW, int textureH, int color) {
        // Keeps only the texture id, the target rectangle and the colour; the pipeline, u, v,
        // source size and texture size are ignored, whereas Minecraft draws that region of the
        // texture.
        add("blit", texture.toString(), x, y, w, h, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored here, whereas Minecraft draws a drop shadow under the text
        // when it is true.
        add("text", text, x, y, font.width(text), 8, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        add("text", text.getString(), text, x, y, font.width(text), 8, color);
    }

    /** A laid-out line, recorded as a component of its runs of the same style. */
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        MutableComponent line = Component.empty();
        StringBuilder run = new StringBuilder();
        Style[] last = {null};
        text.accept((index, style, codePoint) -> {
            if (last[0] != null && !style.equals(last[0])) {
                line.append(Component.literal(run.toString()).withStyle(last[0]));
                run.setLength(0);
            }
            last[0] = style;
            run.appendCodePoint(codePoint);
            return true;
        });
        if (last[0] != null) line.append(Component.literal(run.toString()).withStyle(last[0]));
        add("text", line.getString(), line, x, y, font.width(text), 8, color);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) add("item", stack.getCount() + " " + stack.getItem(), x, y, 16, 16, -1);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        ops.add(new Op("tooltip", text.getString(), text, x, y, 0, 0, -1));
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        ops.add(new Op("tooltip", stack.getCount() + " " + stack.getItem(), null, x, y, 0, 0, -1));
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        StringBuilder text = new StringBuilder();
        for (FormattedCharSequence line : lines) {
            if (!text.isEmpty()) text.append(" / ");
            line.accept((index, style, codePoint) -> { text.appendCodePoint(codePoint); return true; });
        }
        ops.add(new Op("tooltip", text.toString(), null, x, y, 0, 0, -1));
    }

    public void nextStratum() { ops.add(new Op("stratum", "", null, 0, 0, 0, 0, 0)); }

    /**
     * Holds a single area that each call replaces and that disableScissor clears; Minecraft keeps
     * a stack in which a nested area is intersected with the enclosing one, and disabling restores
     * the outer one.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) { scissor = new int[]{x0, y0, x1, y1}; }

    public void disableScissor() { scissor = null; }
}
