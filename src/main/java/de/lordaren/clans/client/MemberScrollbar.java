/*
 * Draws and drives a vertical scrollbar for a member list whose position, row count and scroll
 * action are supplied by its owner through callbacks. Clicks, drags and the arrow, page, home and
 * end keys each work out a new first row and pass it to scroll. The thumb is then drawn from
 * whatever position reports back.
 */
package de.lordaren.clans.client;

import de.lordaren.clans.ClanText;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class MemberScrollbar extends AbstractWidget {
  private final IntSupplier position;
  private final IntSupplier total;
  private final IntConsumer scroll;
  private final int visibleRows;
  /**
   * Distance from the thumb top to the pointer when it grabbed the thumb, kept from click through
   * drag.
   */
  private double grab;

  public MemberScrollbar(int x, int y, int height, int visibleRows,
      IntSupplier position, IntSupplier total, IntConsumer scroll) {
    super(x, y, 8, height, Component.literal(
        ClanText.t("vanillaclans.scroll_members_c96da5")));
    this.visibleRows = visibleRows;
    this.position = position;
    this.total = total;
    this.scroll = scroll;
  }

  public int offset() {
    return position.getAsInt();
  }

  public int maximum() {
    // Largest first row: total rows minus the rows that fit, or 0 when everything fits.
    return Math.max(0, total.getAsInt() - visibleRows);
  }

  private int thumbHeight() {
    // The thumb matches the visible share, at least 14 pixels and at most the track: height 100
    // with 5 of 20 rows visible gives 25. total is floored at 1 so an empty list cannot divide by
    // zero.
    return Math.min(height, Math.max(14, height * visibleRows / Math.max(1, total.getAsInt())));
  }

  private int thumbTop() {
    // Maps offset linearly onto the free track; with height 100, thumb 25 and maximum 15, offset
    // 15 puts the thumb 75 pixels below the top.
    return getY() + (maximum() == 0 ? 0 : offset() * (height - thumbHeight()) / maximum());
  }

  @Override
  protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
    ClanTheme.rounded(g, getX() + 2, getY(), 4, height, 0x7030253D);

    int thumbHeight = thumbHeight();
    int thumbTop = thumbTop();
    // A faded thumb shows there is nothing to scroll.
    int thumbColor = maximum() == 0 ? 0x607A6889
        : isHoveredOrFocused() ? 0xFFFFF0D9 : 0xFFE3C8F2;
    ClanTheme.rounded(g, getX() + 1, thumbTop, 6, thumbHeight, thumbColor);
  }

  private void move(double mouseY) {
    int travel = height - thumbHeight();
    if (travel <= 0) {
      return;
    }

    // Pointer position less the grab point, as a share of the free track, scaled to a row and
    // rounded.
    double fraction = Math.clamp((mouseY - getY() - grab) / travel, 0, 1);
    scroll.accept((int) Math.round(fraction * maximum()));
  }

  @Override
  public void onClick(MouseButtonEvent event, boolean doubleClick) {
    int thumbTop = thumbTop();
    // A click on the thumb keeps where it was grabbed; a click on the track centres the thumb on
    // the pointer.
    grab = event.y() >= thumbTop && event.y() < thumbTop + thumbHeight()
        ? event.y() - thumbTop
        : thumbHeight() / 2.0;
    move(event.y());
  }

  @Override
  protected void onDrag(MouseButtonEvent event, double dx, double dy) {
    move(event.y());
  }

  @Override
  public boolean keyPressed(KeyEvent event) {
    if (!active || !isFocused()) {
      return false;
    }

    int next = switch (event.key()) {
      case GLFW.GLFW_KEY_UP -> offset() - 1;
      case GLFW.GLFW_KEY_DOWN -> offset() + 1;
      case GLFW.GLFW_KEY_PAGE_UP -> offset() - visibleRows;
      case GLFW.GLFW_KEY_PAGE_DOWN -> offset() + visibleRows;
      case GLFW.GLFW_KEY_HOME -> 0;
      case GLFW.GLFW_KEY_END -> maximum();
      default -> -1;
    };

    // -1 marks an unhandled key, but up and page-up can also land on -1
    if (next == -1 && event.key() != GLFW.GLFW_KEY_UP && event.key() != GLFW.GLFW_KEY_PAGE_UP) {
      return super.keyPressed(event);
    }

    // Clamping turns -1 from up or page-up at the top into 0 and holds down or end at maximum().
    scroll.accept(Math.clamp(next, 0, maximum()));
    return true;
  }

  @Override
  protected void updateWidgetNarration(NarrationElementOutput output) {
    // Reads the 1-based first row, the last visible row capped at total, and total: offset 0 with
    // 5 rows visible and 3 members gives 1, 3 and 3.
    setMessage(Component.literal(
        ClanText.t("vanillaclans.members_d920e6") + (offset() + 1)
            + ClanText.t("vanillaclans.to_1b7d39") + Math.min(total.getAsInt(), offset() + visibleRows)
            + ClanText.t("vanillaclans.of_bb2ef8") + total.getAsInt()));
    defaultButtonNarrationText(output);
  }
}
