/*
 * Keeps the first and last of a doubly linked list of styled blocks, so each append links in
 * constant time.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.translation;

/**
 * The linked list of styled blocks of one dictionary entry.
 */
public class BlockContainer {
    private TranslationStyledBlock first;
    private TranslationStyledBlock last;

    public final TranslationStyledBlock getFirst() {
        return this.first;
    }

    public final void append(TranslationStyledBlock block) {
        if (this.last == null) {
            this.first = block;
        } else {
            this.last.next = block;
            block.prev = this.last;
        }
        this.last = block;
    }

    /**
     * Only the ends are dropped; the blocks keep their links to each other.
     */
    public final void reset() {
        this.first = null;
        this.last = null;
    }
}
