/*
 * Rewrites chat components so each clan marker becomes one private-use glyph whose colour carries
 * a key into a bounded banner table, then draws those banners over the glyphs when a line renders.
 * prepare fills the table and emits the glyphs. draw finds glyph positions in a rendered line,
 * caches them per line object, and looks each key back up. clear empties both the table and the
 * position cache.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanStore;
import de.lordaren.clans.ClanText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/** Turns clan-icon markers in chat components into custom-font glyphs and draws the matching banners over them. */
public final class ChatBanners {
	public static final FontDescription.Resource FONT = new FontDescription.Resource(Identifier.fromNamespaceAndPath("nrwattackclans", "banner_slot"));

	/**
	 * Returns the input itself unless some FONT run carries an insertion; otherwise builds a new
	 * component with every icon glyph moved to the front, followed by the other runs in their
	 * original order.
	 */
	public static Component prepare(Component original) {
		boolean[] has = {false};
		original.visit((style, text) -> {
			if (FONT.equals(style.getFont()) && style.getInsertion() != null) has[0] = true;
			return Optional.empty();
		}, Style.EMPTY);
		if (!has[0]) return original;
		MutableComponent text = Component.empty(), icons = Component.empty();
		// Holds the clan of the last marker until its tag run and a possible role run have been
		// seen.
		ClanData.Clan[] pending = {null};
		boolean[] afterTag = {false};
		original.visit((style, value) -> {
			if (FONT.equals(style.getFont())) {
				ClanData.Clan clan = ClansClient.CLANS.get(style.getInsertion());
				// A marker whose insertion names no known clan is dropped from the output
				// entirely.
				if (clan != null) {
					pending[0] = clan;
					afterTag[0] = false;
					// The banner key travels in the glyph's colour, so it is limited to 24 bits
					int key = (++serial) & 0xffffff;
					// The design is copied through a JSON round trip, so the stored banner is a
					// separate object from the clan's own.
					banners.put(key, new Banner(ClanStore.JSON.fromJson(ClanStore.JSON.toJson(clan.banner), ClanData.Banner.class), clan.shape));
					while (banners.size() > 2048) banners.remove(banners.keySet().iterator().next());
					icons.append(Component.literal("\ue000").withStyle(style.withInsertion(null).withColor(key)
						.withHoverEvent(new HoverEvent.ShowText(Component.literal(clan.name)))));
				}
			} else {
				ClanData.Clan clan = pending[0];
				// A run equal to "[Name] " right after a marker is the clan tag. The next
				// non-empty run is tested once as a role tag, and then the marker counts as
				// finished either way.
				if (clan != null && value.equals("[" + clan.name + "] ")) afterTag[0] = true;
				else if (clan != null && afterTag[0] && !value.isEmpty()) {
					if (clan.roles.keySet().stream().anyMatch(role -> value.equals("[" + ClanText.roleName(clan, role) + "] "))) {
						style = style.withInsertion("nrwattackclans:role");
					}
					pending[0] = null;
					afterTag[0] = false;
				}
				text.append(Component.literal(value).withStyle(style));
			}
			return Optional.empty();
		}, Style.EMPTY);
		return icons.append(text);
	}

	public static void draw(GuiGraphicsExtractor graphics, int y, float opacity, FormattedCharSequence line) {
		// Positions are computed once per line object, and the WeakHashMap lets an entry go once
		// that line is no longer referenced elsewhere.
		List<Placement> slots = lines.computeIfAbsent(line, compiled -> {
			List<Placement> result = new ArrayList<>();
			int[] x = {0};
			Font font = Minecraft.getInstance().font;
			compiled.accept((i, style, codePoint) -> {
				if (codePoint == 0xe000 && FONT.equals(style.getFont()) && style.getColor() != null) {
					result.add(new Placement(x[0], style.getColor().getValue()));
				}
				// Widths are summed per code point, so x is the glyph's left edge in pixels from
				// the start of the line.
				x[0] += font.width(FormattedCharSequence.codepoint(codePoint, style));
				return true;
			});
			return result;
		});
		for (Placement slot : slots) {
			Banner banner = banners.get(slot.key);
			// A missing key means the banner was evicted or cleared, so nothing is drawn for that
			// glyph.
			if (banner != null) BannerTextures.drawIcon(graphics, banner.design, banner.shape, slot.x, y - .75F, 6, 9.5F, opacity);
		}
	}

	public static void clear() {
		banners.clear();
		lines.clear();
	}

	private record Banner(ClanData.Banner design, String shape) {}
	private record Placement(int x, int key) {}

	private static final Map<Integer, Banner> banners = new LinkedHashMap<>();
	private static final Map<FormattedCharSequence, List<Placement>> lines = new WeakHashMap<>();
	private static int serial;
}
