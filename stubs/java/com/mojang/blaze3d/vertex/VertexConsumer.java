// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer (plain replacement, see README).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Takes vertices one by one: a position, then its colour, texture point and light. */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);
    VertexConsumer setColor(int argb);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setLight(int light);
}
