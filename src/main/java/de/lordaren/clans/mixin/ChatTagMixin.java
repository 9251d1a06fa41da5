package de.lordaren.clans.mixin;

import de.lordaren.clans.ClanChat;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** player chat: the sender's clan tag, decorated for each viewer. */
@Mixin(ServerPlayer.class)
public abstract class ChatTagMixin {
    /**
     * At head, so the chat type is replaced before the message is sent. This player is the viewer;
     * senders without a clan keep the chat type the game chose.
     */
    @ModifyVariable(method = "sendChatMessage", at = @At("HEAD"), argsOnly = true)
    private ChatType.Bound clans$tag(ChatType.Bound bound, OutgoingChatMessage message) {
        return ClanChat.decorate((ServerPlayer) (Object) this, message, bound);
    }
}
