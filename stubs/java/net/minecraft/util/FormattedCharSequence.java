// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (plain replacement, see README).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Styled code points laid out for drawing; feeds each to a sink until it returns false. */
@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(Sink sink);

    static FormattedCharSequence codepoint(int codePoint, Style style) { return sink -> sink.accept(0, style, codePoint); }

    @FunctionalInterface
    interface Sink { boolean accept(int index, Style style, int codePoint); }
}
