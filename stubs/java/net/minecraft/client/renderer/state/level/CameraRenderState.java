// Stand-in for Minecraft's net.minecraft.client.renderer.state.level.CameraRenderState (plain replacement, see README).
package net.minecraft.client.renderer.state.level;

import org.joml.Quaternionf;

/** The camera of the frame being drawn. */
public final class CameraRenderState {
    public final Quaternionf orientation = new Quaternionf();
}
