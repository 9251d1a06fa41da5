package de.lordaren.clans.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import de.lordaren.clans.client.PlayerNameTags;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** name tags above players: clan tag in the text, clan banner beside it. */
@Mixin(AvatarRenderer.class)
public abstract class NameTagMixin {
    /** Decorates whatever tag vanilla settled on. Keyed by profile UUID, not by name. */
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void clans$tag(PlayerInfo player, EntityRenderState state, CallbackInfo ci) {
        state.nameTag = PlayerNameTags.decorate(player.getProfile().id(), state.nameTag);
    }

    /** At head, so the banner is submitted with the tag's text. Tags without a clan get nothing. */
    @Inject(method = "submitNameTag", at = @At("HEAD"))
    private void clans$banner(EntityRenderState state, PoseStack poses, SubmitNodeCollector collector,
            CameraRenderState camera, int offset, CallbackInfo ci) {
        PlayerNameTags.submit(state, poses, collector, camera, offset);
    }
}
