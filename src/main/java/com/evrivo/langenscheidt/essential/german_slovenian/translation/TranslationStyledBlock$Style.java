package com.evrivo.langenscheidt.essential.german_slovenian.translation;

import java.util.Arrays;

/**
 * The look of a block: font style (bit 1 bold, bit 2 italic), RGB colour, size (0 normal,
 * 1 larger, 2 smaller), vertical align (0, 1 sub, 2 super) and underline. Equal values are equal
 * styles.
 */
public class TranslationStyledBlock$Style {
    private final int[] values;

    public TranslationStyledBlock$Style(int fontStyle, int color, int size, int verticalAlign, boolean underline) {
        // Example: bold italic red text of normal size has fontStyle 3 and color 0xFF0000.
        this.values = new int[] {fontStyle, color, size, verticalAlign, underline ? 1 : 0};
    }

    public TranslationStyledBlock$Style(TranslationStyledBlock$Style style) {
        // The copy gets its own array, so changes to one never reach the other.
        this.values = style.values.clone();
    }

    public final int getFontStyle() {
        return this.values[0];
    }

    public final int getColor() {
        return this.values[1];
    }

    public final int getSize() {
        return this.values[2];
    }

    public final int getVerticalAlign() {
        return this.values[3];
    }

    public final boolean isUnderline() {
        return this.values[4] != 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equal values compare equal, so HtmlBuilder writes one CSS class for all blocks of the
        // same look.
        return o instanceof TranslationStyledBlock$Style && Arrays.equals(this.values, ((TranslationStyledBlock$Style) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.values);
    }
}
