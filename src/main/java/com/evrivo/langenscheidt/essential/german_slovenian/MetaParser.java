/*
 * Matches the first tag in a string and reports it to the handler set earlier. A slash after the
 * opening bracket makes it an end tag; otherwise it is a start tag with its quoted attributes.
 */
package com.evrivo.langenscheidt.essential.german_slovenian;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one metadata tag: <NAME a="v"> gives onStartTag("NAME", {a=v}), </NAME> gives
 * onEndTag("NAME"). Attribute names are kept as written.
 */
public class MetaParser {
    /**
     * Group 1 is the optional slash, group 2 the name, group 3 the rest up to the closing bracket.
     */
    private static final Pattern TAG = Pattern.compile("<\\s*(/?)\\s*([^\\s/>]+)([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=]+)\\s*=\\s*\"([^\"]*)\"");
    private IMetaHandler handler;

    public final void setHandler(IMetaHandler handler) {
        this.handler = handler;
    }

    public final void parse(String tag) {
        Matcher m = TAG.matcher(tag);
        if (!m.find()) {
            return;
        }
        if (m.group(1).length() > 0) {
            this.handler.onEndTag(m.group(2));
            return;
        }
        HashMap<String, String> attrs = new HashMap<>();
        Matcher a = ATTRIBUTE.matcher(m.group(3));
        while (a.find()) {
            // Only quoted values match, and a repeated name keeps its last value.
            attrs.put(a.group(1), a.group(2));
        }
        this.handler.onStartTag(m.group(2), attrs);
    }
}
