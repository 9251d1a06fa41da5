// Stand-in for Minecraft's net.minecraft.client.gui.Font (plain replacement, see README).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Measures text with a fixed glyph advance: 4 px for a space, 6 px for every other code point. */
public final class Font {
    public final int lineHeight = 9;

    private static int advance(int codePoint) { return codePoint == ' ' ? 4 : 6; }

    public int width(String text) { return text.codePoints().map(Font::advance).sum(); }
    public int width(Component text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) {
        int[] width = {0};
        text.accept((index, style, codePoint) -> { width[0] += advance(codePoint); return true; });
        return width[0];
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0, end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            if (width + advance(codePoint) > maxWidth) break;
            width += advance(codePoint);
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    /** Wraps the text into lines no wider than the width, breaking after spaces where it can. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Integer> glyphs = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.visit((style, piece) -> {
            piece.codePoints().forEach(c -> { glyphs.add(c); styles.add(style); });
            return Optional.empty();
        }, Style.EMPTY);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start < glyphs.size()) {
            int end = start, width = 0, lastSpace = -1;
            while (end < glyphs.size() && (end == start || width + advance(glyphs.get(end)) <= maxWidth)) {
                if (glyphs.get(end) == ' ') lastSpace = end;
                width += advance(glyphs.get(end++));
            }
            if (end < glyphs.size() && lastSpace > start) end = lastSpace + 1;
            int from = start, to = end;
            lines.add(sink -> {
                for (int i = from; i < to; i++) if (!sink.accept(i - from, styles.get(i), glyphs.get(i))) return false;
                return true;
            });
            start = end;
        }
        return lines;
    }
}
