/*
 * Shows a small action card for one clan member over the clan screen, plus a nested role picker
 * reached from it. Both screens read the local player's clan from ClansClient on every init. They
 * rebuild their widgets when ClansClient.revision moves on, and close back to the parent
 * ClanScreen once the member, the clan or the needed permission is gone. Actions reach the server
 * through parent.submit, and each is sent only after the parent screen has been restored.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanPayloads;
import de.lordaren.clans.ClanText;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MemberMenu extends Screen {
  private final ClanScreen parent;
  /**
   * Key into the clan's members map; it is also parsed with UUID.fromString, so it must hold a
   * UUID string.
   */
  private final String target;
  /**
   * Starts as the requested anchor and is clamped in init; rebuildWidgets reruns init on the
   * clamped value, which leaves it unchanged.
   */
  private int x;
  private int y;
  /**
   * Card height, set at the end of init from how many action rows were added.
   */
  private int boxH;
  /**
   * ClansClient.revision as seen at the last init; tick rebuilds when the two differ.
   */
  private long revision;

  public MemberMenu(ClanScreen parent, String target, int x, int y) {
    super(Component.literal(ClanText.t("vanillaclans.member_847adf")));
    this.parent = parent;
    this.target = target;
    this.x = x;
    this.y = y;
  }

  @Override
  protected void init() {
    this.revision = ClansClient.revision;

    ClanData.Clan c = ClansClient.own();
    // With no clan or a departed target, no widgets are added and tick closes the screen on its
    // next run.
    if (c == null || !c.members.containsKey(target)) {
      return;
    }

    UUID me = minecraft.player.getUUID();
    UUID id = UUID.fromString(target);

    // Keeps the 190 by 135 card at least 8 pixels from every edge; on a 300 wide screen an x of
    // 250 becomes 300 - 190 - 8 = 102.
    this.x = Math.max(8, Math.min(x, width - 190 - 8));
    this.y = Math.max(8, Math.min(y, height - 135 - 8));

    addRenderableWidget(UiScenes.button(UiScenes.Page.MEMBER_MENU, x + 122, y + 7));

    // Rows start 32 pixels below the card top and each takes 23 pixels: a 19 pixel button plus a 4
    // pixel gap.
    int cursor = y + 32;

    if (c.canManage(me, id)) {
      add(ClanText.t("vanillaclans.role_6237f0"), cursor, () -> minecraft.gui.setScreen(new RolePicker(parent, target)));
      cursor += 23;
      // The confirmation returns to the parent either way and sends the kick only on confirm; the
      // member's name is looked up when the button is pressed, not at init.
      add(ClanText.t("vanillaclans.remove_f78b63"), cursor, () -> minecraft.gui.setScreen(new ClanConfirmScreen(ok -> {
        minecraft.gui.setScreen(parent);
        if (ok) {
          parent.submit("kick", target);
        }
      }, Component.literal(ClanText.t("vanillaclans.remove_member_29be47")), Component.literal(c.members.get(target).name))));
      cursor += 23;
    }

    // Only the chief may hand over leadership, and never to themselves.
    if (c.chief(me) && !me.equals(id)) {
      add(ClanText.t("vanillaclans.transfer_leadership_a18643"), cursor, () -> minecraft.gui.setScreen(new ClanConfirmScreen(ok -> {
        minecraft.gui.setScreen(parent);
        if (ok) {
          parent.submit("transfer", target);
        }
      }, Component.literal(ClanText.t("vanillaclans.transfer_leadership_d23b9f")), Component.literal(c.members.get(target).name))));
      cursor += 23;
    }

    // Viewing your own entry offers leaving, which the parent handles with its own confirmation.
    if (me.equals(id)) {
      add(ClanText.t("vanillaclans.leave_clan_f6c38f"), cursor, parent::confirmLeave);
      cursor += 23;
    }

    add(ClanText.t("vanillaclans.back_408062"), cursor, this::onClose);
    // The card ends 27 pixels below the last row's top: a manager viewing another member gets
    // role, remove and back, so back sits at y+78 and boxH is 105.
    this.boxH = cursor - y + 27;
  }

  private void add(String label, int yy, Runnable action) {
    addRenderableWidget(new CuteButton(label, x + 9, yy, 172, 19, action));
  }

  @Override
  public void tick() {
    ClanData.Clan c = ClansClient.own();
    if (c == null || !c.members.containsKey(target)) {
      onClose();
      return;
    }
    // A newer revision rebuilds the rows so the offered actions follow changed permissions.
    if (revision != ClansClient.revision) {
      rebuildWidgets();
    }

  }

  @Override
  public void onClose() {
    minecraft.gui.setScreen(parent);
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }

  @Override
  public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float delta) {
    UiScenes.background(g, this.width, this.height, UiScenes.Page.MEMBER_MENU);
    // Draws the parent underneath with the mouse at -1,-1 so none of its widgets show hover, then
    // starts a new stratum and tints it so the card sits on top.
    this.parent.extractRenderState(g, -1, -1, delta);
    g.nextStratum();
    g.fill(0, 0, this.width, this.height, 0x5020192A);
  }

  @Override
  public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
    ClanData.Clan c = ClansClient.own();
    if (c == null || !c.members.containsKey(target)) {
      return;
    }

    ClanTheme.card(g, x, y, 190, boxH);
    PlayerHeads.draw(g, target, x + 10, y + 8, 18);
    // The name is cut to 82 pixels, so starting at x+34 it ends before the button placed at x+122.
    g.text(font, font.plainSubstrByWidth(c.members.get(target).name, 82), x + 34, y + 13, 0xFFFFF0D9, false);

    super.extractRenderState(g, mx, my, delta);
  }

  /**
   * Lists the roles the local player may give the target, one page at a time, and sends a
   * role_assign request for the one picked.
   */
  private static final class RolePicker extends Screen {
    private final ClanScreen parent;
    private final String target;
    /**
     * Kept across rebuildWidgets, which the arrow buttons rely on to change page.
     */
    private int page;
    private long revision;

    RolePicker(ClanScreen parent, String target) {
      super(Component.literal(ClanText.t("vanillaclans.role_6237f0")));
      this.parent = parent;
      this.target = target;
    }

    @Override
    protected void init() {
      this.revision = ClansClient.revision;

      ClanData.Clan c = ClansClient.own();
      if (c == null) {
        return;
      }

      UUID me = minecraft.player.getUUID();

      // A role is offered only if it ranks below the viewer; roles with manage rights only to the
      // chief, roles with invite rights only to someone who can invite. Highest rank comes first.
      List<Map.Entry<String, ClanData.Role>> roles = c.roles.entrySet().stream()
              .filter(e -> e.getValue().rank < c.rank(me)
                      && (!e.getValue().manage || c.chief(me))
                      && (!e.getValue().invite || c.canInvite(me)))
              .sorted(Comparator.<Map.Entry<String, ClanData.Role>>comparingInt(e -> e.getValue().rank).reversed())
              .toList();

      // Rows per page come from the space between the list top and the arrow row: a 240 high
      // screen gives (240 - 94) / 23 = 6.
      int count = Math.max(1, (this.height - 94) / 23);
      // Pulls page back if the list shrank: 14 roles at 6 per page allow pages 0 to 2, and an
      // empty list gives (-1) / 6 = 0.
      page = Math.min(page, Math.max(0, (roles.size() - 1) / count));

      int x = this.width / 2 - 110;
      addRenderableWidget(UiScenes.button(UiScenes.Page.ROLE_ASSIGN, this.width / 2 + 50, 21));

      for (int row = 0; row < count; row++) {
        int i = page * count + row;
        if (i >= roles.size()) {
          break;
        }

        Map.Entry<String, ClanData.Role> e = roles.get(i);
        CuteButton b = addRenderableWidget(new CuteButton(ClanText.roleName(c, e.getKey()), x, 49 + row * 23, 220, 20, () -> {
          minecraft.gui.setScreen(parent);

          ClanPayloads.Request r = new ClanPayloads.Request();
          r.op = "role_assign";
          r.target = target;
          r.role = e.getKey();
          parent.submit(r);
        }));

        // Rows stay disabled while the viewer cannot manage the target, and the target's current
        // role is marked selected.
        b.active = c.canManage(me, UUID.fromString(target));
        b.selected(c.members.containsKey(target) && c.members.get(target).role.equals(e.getKey()));
      }

      CuteButton prev = addRenderableWidget(new CuteButton("‹", x, this.height - 30, 35, 20, () -> {
        page--;
        rebuildWidgets();
      }));

      prev.active = page > 0;
      addRenderableWidget(new CuteButton(ClanText.t("vanillaclans.back_408062"), x + 40, this.height - 30, 140, 20, this::onClose));

      CuteButton next = addRenderableWidget(new CuteButton("›", x + 185, this.height - 30, 35, 20, () -> {
        page++;
        rebuildWidgets();
      }));

      // Next is enabled only while roles remain past this page.
      next.active = ((page + 1) * count) < roles.size();
    }

    @Override
    public void tick() {
      ClanData.Clan c = ClansClient.own();
      // Closes once the viewer can no longer manage the target, not only when the clan is gone.
      if (c == null || !c.canManage(minecraft.player.getUUID(), UUID.fromString(target))) {
        onClose();
        return;
      }
      if (revision != ClansClient.revision) {
        rebuildWidgets();
      }

    }

    @Override
    public boolean isPauseScreen() {
      return false;
    }

    @Override
    public void onClose() {
      minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int x, int y, float delta) {
      UiScenes.background(g, this.width, this.height, UiScenes.Page.ROLE_ASSIGN);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float delta) {
      ClanTheme.frame(g, this.width / 2 - 122, 12, 244, this.height - 18);
      PlayerHeads.draw(g, target, this.width / 2 - 105, 22, 18);
      g.text(font, ClanText.t("vanillaclans.role_6237f0"), this.width / 2 - 78, 27, 0xFFFFF0D9, false);
      super.extractRenderState(g, x, y, delta);
    }
  }
}
