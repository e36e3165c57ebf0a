/*
 * Languages that a Direction names as its source or target.
 */
package com.evrivo.langenscheidt.essential.german_slovenian;

public enum Language {
    German,
    Slovenian,
    Chinese;
}
