/*
 * Base of formatters that write one BlockContainer; reset empties that same container object, so
 * anyone else holding it sees it empty.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter;

import com.evrivo.langenscheidt.essential.german_slovenian.translation.BlockContainer;

/**
 * A formatter writes the blocks of one container.
 */
public abstract class BaseFormatter {
    protected BlockContainer container;

    public BaseFormatter(BlockContainer container) {
        this.container = container;
    }

    public abstract void format();

    public void reset() {
        this.container.reset();
    }
}
