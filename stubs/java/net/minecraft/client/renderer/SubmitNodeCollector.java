// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeCollector (plain replacement, see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Collects what a frame submits for drawing in the world; custom geometry is kept as vertices. */
public final class SubmitNodeCollector {
    public interface CustomGeometryRenderer { void render(PoseStack.Pose pose, VertexConsumer buffer); }

    /** A vertex as submitted: transformed position, colour, texture point and light. */
    public record Vertex(RenderType type, Vector3f position, int color, float u, float v, int light) {}

    public final List<Vertex> vertices = new ArrayList<>();

    /** A name tag as submitted: its text, the point it hangs from and its line's offset. */
    public record NameTag(Component text, Vec3 attachment, int offset) {}

    public final List<NameTag> nameTags = new ArrayList<>();

    public void submitNameTag(PoseStack poses, Vec3 attachment, int offset, Component text, boolean seeThrough, int light) {
        nameTags.add(new NameTag(text, attachment, offset));
    }

    public void submitCustomGeometry(PoseStack poses, RenderType type, CustomGeometryRenderer renderer) {
        renderer.render(poses.last(), new VertexConsumer() {
            private Vector3f position;
            private int color = -1, light;
            private float u, v;

            private VertexConsumer flush() {
                if (!vertices.isEmpty() && vertices.getLast().position() == position) vertices.removeLast();
                vertices.add(new Vertex(type, position, color, u, v, light));
                return this;
            }

            @Override public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                position = pose.transformPosition(x, y, z, new Vector3f());
                color = -1;
                return flush();
            }

            @Override public VertexConsumer setColor(int argb) { color = argb; return flush(); }
            @Override public VertexConsumer setUv(float u, float v) { this.u = u; this.v = v; return flush(); }
            @Override public VertexConsumer setLight(int light) { this.light = light; return flush(); }
        });
    }
}
