// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (plain replacement, see README).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    @Override public String text() { return text; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text).setStyle(style);
        siblings.forEach(s -> copy.append(s.copy()));
        return copy;
    }

    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    public MutableComponent withStyle(UnaryOperator<Style> change) { return setStyle(change.apply(style)); }
    /** The given style's set parts override this one's. */
    public MutableComponent withStyle(Style given) { return setStyle(given.applyTo(style)); }
    /**
     * Only the format's colour is used here, so a format without one, such as bold, clears the
     * colour; Minecraft applies the whole format to the style.
     */
    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.withColor(format.getColor())); }
    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    /** Same text, style and siblings (VanillaNameColors compares tab-list names). */
    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && text.equals(c.text) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override public int hashCode() { return java.util.Objects.hash(text, style, siblings); }
}
