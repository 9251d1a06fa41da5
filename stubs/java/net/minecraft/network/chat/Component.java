// Stand-in for Minecraft's net.minecraft.network.chat.Component (plain replacement, see README).
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

/** Styled text with sibling components appended after it. */
public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text); }
    static MutableComponent empty() { return new MutableComponent(""); }

    /** The component's own text, without siblings. */
    String text();
    Style getStyle();
    List<Component> getSiblings();
    MutableComponent copy();

    /** All text of this component and its siblings, without styles. */
    default String getString() {
        StringBuilder result = new StringBuilder();
        visit((style, text) -> { result.append(text); return Optional.empty(); }, Style.EMPTY);
        return result.toString();
    }

    /**
     * Feeds each non-empty text piece with its full style (own style over the parent's) to the
     * visitor, in order; stops at the first non-empty result and returns it.
     */
    default <T> Optional<T> visit(StyledVisitor<T> visitor, Style parent) {
        Style style = getStyle().applyTo(parent);
        if (!text().isEmpty()) {
            Optional<T> result = visitor.accept(style, text());
            if (result.isPresent()) return result;
        }
        for (Component sibling : getSiblings()) {
            Optional<T> result = sibling.visit(visitor, style);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @FunctionalInterface
    interface StyledVisitor<T> { Optional<T> accept(Style style, String text); }
}
