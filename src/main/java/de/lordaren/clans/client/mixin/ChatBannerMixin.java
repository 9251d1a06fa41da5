package de.lordaren.clans.client.mixin;

import de.lordaren.clans.client.ChatBanners;
import de.lordaren.clans.client.RoleVisibility;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** vanilla chat: banner glyphs become banners, role titles follow the local toggle. */
@Mixin(ChatComponent.class)
public abstract class ChatBannerMixin {
    /**
     * Each message is prepared as it is laid out in lines, so rescaleChat, which lays everything
     * out again, also applies a changed role-title setting.
     */
    @ModifyVariable(method = "addLines", at = @At("HEAD"), argsOnly = true)
    private Component clans$prepare(Component message) {
        return RoleVisibility.chat(ChatBanners.prepare(message));
    }

    /** At return, so the banner is drawn over the glyph's blank space after the line's text. */
    @Inject(method = "extractLine", at = @At("RETURN"))
    private void clans$banners(GuiGraphicsExtractor g, int y, float opacity, FormattedCharSequence line, CallbackInfo ci) {
        ChatBanners.draw(g, y, opacity, line);
    }
}
