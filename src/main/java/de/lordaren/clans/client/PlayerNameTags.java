/*
 * Adds a clan prefix to player names and draws the clan's banner as a small quad on in-world name
 * tags. decorate stamps the name with a style insertion holding the clan id. submit runs when a
 * tag is rendered, reads that insertion back from the tag's root style, and finds the clan and its
 * banner texture. Both rely on MARKER, so a banner appears only on names that went through
 * decorate.
 */
package de.lordaren.clans.client;

import com.mojang.blaze3d.vertex.PoseStack;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanText;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class PlayerNameTags {
  private static final String MARKER = "nrwattackclans:nametag/";

  public static Component decorate(UUID player, Component original) {
    ClanData.Clan clan = ClansClient.clan(player);
    // Players without a clan, and null names, pass through unchanged.
    if (clan == null || original == null) {
      return original;
    }

    // The marker sits on the empty root, whose style is the one submit reads with getStyle.
    MutableComponent result = Component.empty()
        .withStyle(style -> style.withInsertion(MARKER + clan.id));
    // One character in the ChatBanners font leads the prefix, ahead of the bracketed clan name in
    // the clan's colour.
    result.append(Component.literal("\ue000")
        .withStyle(style -> style.withFont(ChatBanners.FONT)));
    result.append(Component.literal("[" + clan.name + "] ").withColor(clan.color));

    ClanData.Clan own = ClansClient.own();
    ClanData.Member member = clan.members.get(player.toString());
    // A role tag appears only when role display is on, the viewer is in the same clan, and the
    // member's role still exists there.
    if (RoleVisibility.visible() && own != null && own.id.equals(clan.id)
        && member != null && clan.roles.containsKey(member.role)) {
      result.append(Component.literal("[" + ClanText.roleName(clan, member.role) + "] ")
          .withColor(ClanData.roleColor(clan, member.role)));
    }
    return result.append(original);
  }

  public static void submit(EntityRenderState state, PoseStack poses,
      SubmitNodeCollector collector, CameraRenderState camera, int offset) {
    if (state.nameTag == null || state.nameTagAttachment == null) {
      return;
    }

    String marker = state.nameTag.getStyle().getInsertion();
    if (marker == null || !marker.startsWith(MARKER)) {
      return;
    }

    // The text after the marker is the clan id, used as the key into ClansClient.CLANS.
    ClanData.Clan clan = ClansClient.CLANS.get(marker.substring(MARKER.length()));
    if (clan == null) {
      return;
    }

    Identifier texture = BannerTextures.texture(clan.banner, clan.shape);
    poses.pushPose();
    try {
      Vec3 position = state.nameTagAttachment;
      // Raised half a block above the attachment point, turned to face the camera and scaled with
      // y flipped, so one unit matches one text pixel.
      poses.translate(position.x, position.y + 0.5, position.z);
      poses.mulPose(camera.orientation);
      poses.scale(0.025F, -0.025F, 0.025F);

      // The quad starts one unit inside the left edge of the centred tag text, where decorate put
      // the leading character.
      float x = -Minecraft.getInstance().font.width(state.nameTag) / 2.0F + 1.0F;
      float y = offset - 1;
      // Discrete tags draw half transparent at plain light; others get emitted light plus a
      // see-through pass at half alpha, so the banner also shows behind blocks.
      int color = state.isDiscrete ? 0x80FFFFFF : 0xFFFFFFFF;
      int light = state.isDiscrete
          ? state.lightCoords
          : LightCoordsUtil.lightCoordsWithEmission(state.lightCoords, 2);

      quad(poses, collector, RenderTypes.text(texture), x, y, color, light);
      if (!state.isDiscrete) {
        quad(poses, collector, RenderTypes.textSeeThrough(texture), x, y,
            0x80FFFFFF, state.lightCoords);
      }
    } finally {
      // popPose in finally keeps the pose stack balanced even if a submit throws.
      poses.popPose();
    }
  }

  /**
   * Submits a 5 by 10 quad whose UVs run from 0 to 1, so the whole banner texture fills it.
   */
  private static void quad(PoseStack poses, SubmitNodeCollector collector,
      RenderType type, float x, float y, int color, int light) {
    collector.submitCustomGeometry(poses, type, (pose, buffer) -> {
      Matrix4f matrix = pose.pose();
      buffer.addVertex(matrix, x, y, 0).setColor(color).setUv(0, 0).setLight(light);
      buffer.addVertex(matrix, x, y + 10, 0).setColor(color).setUv(0, 1).setLight(light);
      buffer.addVertex(matrix, x + 5, y + 10, 0).setColor(color).setUv(1, 1).setLight(light);
      buffer.addVertex(matrix, x + 5, y, 0).setColor(color).setUv(1, 0).setLight(light);
    });
  }
}
