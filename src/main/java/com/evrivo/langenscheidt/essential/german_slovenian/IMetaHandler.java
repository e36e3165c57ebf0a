package com.evrivo.langenscheidt.essential.german_slovenian;

import java.util.HashMap;

/**
 * Receives the tags that MetaParser reads.
 */
public interface IMetaHandler {
    /**
     * attrs holds each attribute name once; a repeated name keeps its last value.
     */
    void onStartTag(String name, HashMap<String, String> attrs);

    void onEndTag(String name);
}
