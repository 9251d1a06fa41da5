// Stand-in for Minecraft's net.minecraft.network.chat.Style (plain replacement, see README).
package net.minecraft.network.chat;

/** Immutable text style; null parts are unset and inherit from the parent. */
public record Style(TextColor color, String insertion, FontDescription font, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public TextColor getColor() { return color; }
    public String getInsertion() { return insertion; }
    public FontDescription getFont() { return font; }
    public ClickEvent getClickEvent() { return clickEvent; }

    public Style withColor(TextColor value) { return new Style(value, insertion, font, clickEvent, hoverEvent); }
    public Style withColor(int rgb) { return withColor(new TextColor(rgb & 0xFFFFFF)); }
    public Style withInsertion(String value) { return new Style(color, value, font, clickEvent, hoverEvent); }
    public Style withFont(FontDescription value) { return new Style(color, insertion, value, clickEvent, hoverEvent); }
    public Style withClickEvent(ClickEvent value) { return new Style(color, insertion, font, value, hoverEvent); }
    public Style withHoverEvent(HoverEvent value) { return new Style(color, insertion, font, clickEvent, value); }

    /** This style with its unset parts taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, insertion != null ? insertion : parent.insertion,
                font != null ? font : parent.font, clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
