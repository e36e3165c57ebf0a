/*
 * Selects how metadata tables are shown: hidden behind a link, or drawn inline.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter;

public enum TranslationFormatter$TableState {
    GONE,
    VISIBLE;
}
