package com.evrivo.langenscheidt.essential.german_slovenian.translation;

/**
 * One run of chars of an entry that share a type and a style; blocks are linked both ways.
 */
public class TranslationStyledBlock {
    public char[] chars;
    /**
     * length, not chars.length, bounds the text; getText reads only that many chars.
     */
    public int length;
    public TranslationStyledBlock$StyledBlockType type;
    public TranslationStyledBlock$Style style;
    public TranslationStyledBlock next;
    public TranslationStyledBlock prev;
    public boolean isWord;
    public boolean isClickable;
    public boolean isUrl;
    public int hyperlinkType;

    public TranslationStyledBlock(int length) {
        this.length = length;
        this.chars = new char[length];
    }

    /**
     * The tail of block from pos, with its type, style and hyperlink type.
     */
    public TranslationStyledBlock(TranslationStyledBlock block, int pos) {
        // pos must lie between 0 and block.length; pos equal to block.length gives an empty block.
        this(block.length - pos);
        System.arraycopy(block.chars, pos, this.chars, 0, this.length);
        this.type = block.type;
        // The style object is shared, not copied; the word and link flags and the links to other
        // blocks are not copied, so the new block starts unlinked.
        this.style = block.style;
        this.hyperlinkType = block.hyperlinkType;
    }

    public final String getText() {
        return new String(this.chars, 0, this.length);
    }

    public final boolean hasSameStyle(TranslationStyledBlock other) {
        return this.style.equals(other.style);
    }
}
