/*
 * Kinds of block; HtmlBuilder.isClickable accepts only BlockTypeText.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.translation;

public enum TranslationStyledBlock$StyledBlockType {
    BlockTypeText,
    BlockTypePhonetic,
    BlockTypeMetaData,
    BlockTypeMorphoNoPressed;
}
