/*
 * Gives the formatter the open Engine's dictionary key, current direction id and ortho and
 * combi-table flags. It asks the engine on each call, so a direction change shows at once.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.translation.builder;

import com.evrivo.langenscheidt.essential.german_slovenian.Engine;

/**
 * The settings of the open dictionary that the formatter reads.
 */
public class DictionaryConfig {
    private final Engine engine;

    public DictionaryConfig(Engine engine) {
        this.engine = engine;
    }

    public final String getDictionaryKey() {
        return this.engine.getDictionaryKey();
    }

    public final int getDirectionId() {
        return this.engine.getDirection().getId();
    }

    public final boolean isOrtho() {
        return this.engine.isOrtho();
    }

    public final boolean isCombiTable() {
        return this.engine.isCombiTable();
    }
}
