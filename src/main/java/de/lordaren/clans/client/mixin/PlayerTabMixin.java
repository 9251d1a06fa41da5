/*
 * hooks the client tab list so clan info shows in it. Each extractRenderState pass first calls
 * TabNames.beginFrame. During the pass, every display name is run through TabNames.decorate, keyed
 * by the player's profile id. When TabNames.hasBanners reports true, player faces are moved 8
 * pixels right. A clan banner is drawn at the start of each ping icon call.
 */
package de.lordaren.clans.client.mixin;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.client.BannerTextures;
import de.lordaren.clans.client.ClansClient;
import de.lordaren.clans.client.TabNames;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** vanilla tab: per-frame name state, clan banner drawn at the ping icon. */
@Mixin(PlayerTabOverlay.class)
public abstract class PlayerTabMixin {
    /**
     * runs at HEAD, so beginFrame is called before anything else in the extraction pass.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void clans$begin(CallbackInfo ci) {
        TabNames.beginFrame();
    }

    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void clans$name(PlayerInfo entry, CallbackInfoReturnable<Component> cir) {
        // vanilla's finished name and the profile UUID go to decorate, and whatever it returns
        // replaces the name.
        cir.setReturnValue(TabNames.decorate(entry.getProfile().id(), cir.getReturnValue()));
    }

    /** shift the vanilla player face right when banners are shown,
     * so the icon has room without overlapping the head */
    @ModifyArg(
        method = "extractRenderState",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/components/PlayerFaceExtractor;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/resources/Identifier;IIIZZI)V"),
        index = 2)
    private int clans$headX(int x) {
        // index 2 picks the first int argument, the x position. Example: x 20 becomes 28 while
        // banners are shown and stays 20 otherwise.
        return x + (TabNames.hasBanners() ? 8 : 0);
    }

    @Inject(method = "extractPingIcon", at = @At("HEAD"))
    private void clans$banner(GuiGraphicsExtractor g, int w, int x, int y, PlayerInfo entry, CallbackInfo ci) {
        // players with no clan get no banner. The vanilla ping icon is still drawn either way,
        // because this inject never cancels.
        ClanData.Clan c = ClansClient.clan(entry.getProfile().id());
        // the banner is placed at the ping icon's x and one pixel above its y.
        if (c != null) BannerTextures.drawIcon(g, c.banner, c.shape, x, y - 1, 8, 1f);
    }
}
