package com.evrivo.langenscheidt.essential.german_slovenian;

import java.util.ArrayList;

/**
 * The tables of one page; a table's key is its number.
 */
public class TranslationUtils$TableProvider {
    /**
     * Set by a cell that a rowspan covers, so that its end tag writes nothing; that end tag clears
     * it.
     */
    public boolean skipEndTag;
    private final ArrayList<TranslationUtils$Table> tables = new ArrayList<>();
    private TranslationUtils$Table currentTable;

    public final int add(TranslationUtils$Table table) {
        this.tables.add(table);
        this.currentTable = table;
        // The returned number is the key that get takes.
        return this.tables.size() - 1;
    }

    public final TranslationUtils$Table get(int key) {
        return this.tables.get(key);
    }

    public final TranslationUtils$Table getCurrentTable() {
        return this.currentTable;
    }

    /**
     * How many recorded cell ends of the current table lie after its current column, up to end.
     * The current column moves on to end.
     */
    public final int getColspan(int end) {
        // With ends {30, 50, 100}, current column 30 and end 100, this gives 2: the ends 50 and
        // 100.
        int colspan = this.currentTable.cellEnds.subSet(this.currentTable.currentColumn, false, end, true).size();
        this.currentTable.currentColumn = end;
        return colspan;
    }

    public final void clear() {
        this.tables.clear();
        this.currentTable = null;
        this.skipEndTag = false;
    }
}
