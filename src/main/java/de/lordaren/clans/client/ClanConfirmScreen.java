/*
 * Shows a clan-themed yes/no dialog. It recolours the title and message, picks a scene page by
 * comparing the title text with four translated titles, and replaces the stock buttons with themed
 * ones, with Cancel styled as primary. The chosen page drives both the background scene and a
 * button near the top-right corner.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanText;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;

public final class ClanConfirmScreen extends ConfirmScreen {
	private final UiScenes.Page scenePage;

	public ClanConfirmScreen(BooleanConsumer callback, Component title, Component message) {
		super(callback, title.copy().withColor(0xFFF0D9), message.copy().withColor(0xD0C3D9));
		// Matching uses the title's plain string, so a page is recognised only when the title came
		// from the same translation. Any other title falls back to CONFIRM.
		String key = title.getString();
		this.scenePage = key.equals(ClanText.t("vanillaclans.leave_clan_5f62cb")) ? UiScenes.Page.CONFIRM_LEAVE
			: key.equals(ClanText.t("vanillaclans.remove_member_29be47")) ? UiScenes.Page.CONFIRM_KICK
			: key.equals(ClanText.t("vanillaclans.transfer_leadership_d23b9f")) ? UiScenes.Page.CONFIRM_TRANSFER
			: key.equals(ClanText.t("vanillaclans.delete_role_b62ca4")) ? UiScenes.Page.CONFIRM_ROLE_DELETE : UiScenes.Page.CONFIRM;
	}

	@Override protected void init() {
		super.init();
		addRenderableWidget(UiScenes.button(scenePage, width - 76, 8));
	}
	/**
	 * Returning false keeps a single-player game running while the dialog is open.
	 */
	@Override public boolean isPauseScreen() { return false; }

	@Override protected void addButtons(LinearLayout row) {
		yesButton = row.addChild(new CuteButton(ClanText.t("vanillaclans.confirm_2019ff"), 0, 0, 130, 20, () -> callback.accept(true)));
		noButton = row.addChild(new CuteButton(ClanText.t("vanillaclans.cancel_07af7c"), 0, 0, 130, 20, () -> callback.accept(false)).primary());
	}

	@Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		UiScenes.background(graphics, width, height, scenePage);
		// The card reaches 12 pixels beyond the layout at each side and 14 above and below, so it
		// is 24 wider and 28 taller.
		ClanTheme.card(graphics, layout.getX() - 12, layout.getY() - 14, layout.getWidth() + 24, layout.getHeight() + 28);
	}

}
