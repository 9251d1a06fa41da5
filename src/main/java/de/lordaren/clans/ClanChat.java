package de.lordaren.clans;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.ChatTypeDecoration;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClanChat {
	/** Insertion marker placed on the role tag of a clan name. */
	public static final String ROLE_MARKER = "nrwattackclans:role";

	/** @param bannerCapable whether the viewer understands the banner text slot */
	public static MutableComponent name(ClanData.Clan clan, UUID sender, Component vanillaName,
	                                    boolean bannerCapable, boolean clanChat) {
		MutableComponent name = Component.empty();
		if (bannerCapable) {
			// Private-use glyph drawn with the banner_slot font; its insertion carries the clan
			// id.
			name.append(Component.literal("\uE000").withStyle(style -> style.withFont(
							new FontDescription.Resource(Identifier.fromNamespaceAndPath("nrwattackclans", "banner_slot")))
					.withInsertion(clan.id)));
		}
		if (clanChat) name.append(Component.literal("CC ").withStyle(ChatFormatting.DARK_GRAY));
		name.append(Component.literal("[" + clan.name + "] ").withColor(clan.color));
		// The sender must be a member of the clan; without an entry, member is null and the role
		// lookup below throws.
		ClanData.Member member = clan.members.get(sender.toString());
		// The marker insertion lets this part be recognised as the role tag.
		name.append(Component.literal("[" + ClanText.roleName(clan, member.role) + "] ").withColor(ClanData.roleColor(clan, member.role))
				.withStyle(style -> style.withInsertion(ROLE_MARKER)));
		// Appends a copy so the caller's component is not shared.
		return name.append(vanillaName.copy());
	}

	/**
	 * Prefixes the sender of a player chat message with their clan tag, rendered in the
	 * viewer's language.
	 */
	public static ChatType.Bound decorate(ServerPlayer viewer, OutgoingChatMessage message, ChatType.Bound bound) {
		// The viewer's language applies only while decorating and is released even if decorating
		// throws.
		try (ClanText.Scope language = ClanText.forPlayer(viewer)) {
			return decorateLocalized(viewer, message, bound);
		}
	}

	private static ChatType.Bound decorateLocalized(ServerPlayer viewer, OutgoingChatMessage message, ChatType.Bound bound) {
		ClanService service = ClansMod.service;
		// System and disguised messages, and any message before the service starts, pass through
		// unchanged.
		if (service == null || !(message instanceof OutgoingChatMessage.Player outgoing)) return bound;
		UUID sender = outgoing.message().sender();
		ClanData.Clan clan = service.rules.clanOf(sender);
		if (clan == null) return bound;

		// Show a banner only to viewers who negotiated the receiver side of our Fabric payload;
		// everyone else receives an ordinary vanilla-rendered name.
		boolean bannerCapable = ServerPlayNetworking.canSend(viewer, ClanPayloads.Update.TYPE);
		MutableComponent target = name(clan, sender, bound.name(), bannerCapable, false);
		// Plain chat gets a "%s%s" sender-then-content decoration, since the separator is already
		// appended to the name.
		if (bound.chatType().is(ChatType.CHAT)) {
			target.append(Component.literal(" › ").withStyle(ChatFormatting.DARK_GRAY));
			return new ChatType.Bound(Holder.direct(new ChatType(
					ChatTypeDecoration.withSender("%s%s"), bound.chatType().value().narration())), target, bound.targetName());
		}
		if (bound.chatType().is(ChatType.MSG_COMMAND_OUTGOING)) {
			// Outgoing private messages render as sender → target › content.
			ChatTypeDecoration decoration = new ChatTypeDecoration("%s → %s › %s", List.of(
					ChatTypeDecoration.Parameter.SENDER, ChatTypeDecoration.Parameter.TARGET,
					ChatTypeDecoration.Parameter.CONTENT), Style.EMPTY);
			return new ChatType.Bound(Holder.direct(new ChatType(decoration,
					bound.chatType().value().narration())), target, bound.targetName());
		}

		// Other chat types keep their own decoration; only the sender name is replaced.
		return new ChatType.Bound(bound.chatType(), target, bound.targetName());
	}
}
