// Stand-in for Minecraft's net.minecraft.client.renderer.entity.AvatarRenderer (plain replacement, see README).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/** Draws another player in the world; here only the part that carries the name tag. */
public class AvatarRenderer {
    /** What is drawn of the player this frame: the name as its tag, just above the head. */
    public void extractRenderState(PlayerInfo player, EntityRenderState state) {
        state.nameTag = Component.literal(player.getProfile().name());
        state.nameTagAttachment = new Vec3(0, 1.8, 0);
        state.lightCoords = 0xF000F0;
    }

    /** Submits what the state draws: the name tag, its text on the first line. */
    public void submit(EntityRenderState state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.nameTag != null) submitNameTag(state, poses, collector, camera, 0);
    }

    /** The name tag's text, offset pixels down from the tag's top. */
    protected void submitNameTag(EntityRenderState state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera, int offset) {
        collector.submitNameTag(poses, state.nameTagAttachment, offset, state.nameTag, !state.isDiscrete, state.lightCoords);
    }
}
