/*
 * Checks BannerShape.visible, which tells whether pixel (x, y) of a w-by-h banner in a given style
 * is drawn. Every style in ClanData.SHAPES loses its top corners and border trim and nothing
 * outside the area, and each style gives an outline unlike the others.
 */
package de.lordaren.clans;

import static de.lordaren.clans.BannerShape.visible;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BannerShapeTest {
    /**
     * Builds a 40x40 mask row by row, '#' for a drawn pixel and '.' otherwise, so whole outlines
     * compare as one 1600-character string.
     */
    static String mask(String style) {
        StringBuilder b = new StringBuilder();
        for (int y = 0; y < 40; y++) for (int x = 0; x < 40; x++) b.append(visible(style, x, y, 40, 40) ? '#' : '.');
        return b.toString();
    }

    @Test
    void trimAndCornersCutEveryShape() {
        // the plain cloth reaches these neighbours of the cut pixels
        assertTrue(visible("clean", 1, 2, 40, 40) && visible("clean", 2, 1, 40, 40) && visible("clean", 20, 1, 40, 40) && visible("clean", 1, 4, 40, 40));
        for (String s : ClanData.SHAPES) {
            assertFalse(visible(s, 1, 1, 40, 40) || visible(s, 38, 1, 40, 40), s + ": top corners");
            assertFalse(visible(s, 20, 0, 40, 40) || visible(s, 1, 20, 40, 40) || visible(s, 38, 20, 40, 40), s + ": trim");
            assertFalse(visible(s, -1, 20, 40, 40) || visible(s, 40, 20, 40, 40) || visible(s, 20, 40, 40, 40), s + ": outside");
        }
    }

    @Test
    void eachShapeHasItsOwnOutline() {
        Set<String> masks = new HashSet<>();
        for (String s : ClanData.SHAPES) assertTrue(masks.add(mask(s)), s + " looks like another shape");
        // An unknown style name draws exactly like "clean", while a null style throws
        // NullPointerException.
        assertEquals(mask("clean"), mask("unknown"));
        assertTrue(visible("clean", 20, 30, 40, 40) && !visible("swallowtail", 20, 30, 40, 40) && visible("swallowtail", 2, 37, 40, 40));
        assertThrows(NullPointerException.class, () -> visible(null, 20, 20, 40, 40));
    }
}
