/*
 * Output modes of HtmlBuilder; getFormattedMode returns only MODE_NORMAL.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.translation.builder;

public enum HtmlBuilder$FormattedMode {
    MODE_NORMAL;
}
