package com.evrivo.langenscheidt.essential.german_slovenian;

import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * One table of a page, from its TABLE block to its /TABLE block. Column positions are the sums of
 * the cell widths in percent.
 */
public class TranslationUtils$Table {
    /**
     * Position reached in the current row, in percent; each row tag sets it back to 0.
     */
    public int currentColumn;
    /**
     * Sorted, so getColspan can count the ends in a range; a repeated end is kept once.
     */
    final TreeSet<Integer> cellEnds = new TreeSet<>();
    /**
     * Keyed by cell end position; the value is the number of later cells at that position still to
     * skip.
     */
    private final HashMap<Integer, Integer> rowspans = new HashMap<>();
    private final TranslationStyledBlock startBlock;
    /**
     * Set when the /TABLE tag is met on a hidden pass; null until then.
     */
    private TranslationStyledBlock endBlock;

    public TranslationUtils$Table(TranslationStyledBlock startBlock) {
        this.startBlock = startBlock;
    }

    public final TranslationStyledBlock getStartBlock() {
        return this.startBlock;
    }

    public final TranslationStyledBlock getEndBlock() {
        return this.endBlock;
    }

    public final void setEndBlock(TranslationStyledBlock endBlock) {
        this.endBlock = endBlock;
    }

    public final void addCell(int end) {
        this.cellEnds.add(end);
    }

    /**
     * The rows that a cell at this position still covers, 0 when none.
     */
    public final int getRowspan(int pos) {
        Integer rows = this.rowspans.get(pos);
        return rows == null ? 0 : rows;
    }

    public final void setRowspan(int pos, int rows) {
        this.rowspans.put(pos, rows);
    }
}
