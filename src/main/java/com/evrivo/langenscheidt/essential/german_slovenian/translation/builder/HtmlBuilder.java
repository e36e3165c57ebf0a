/*
 * Gathers body HTML through append and plain text through addText while a formatter walks the
 * blocks, and numbers each distinct style it is asked about. finish then writes a head with one
 * CSS class per numbered style, the script function g that navigates to the app's word URI, and
 * the body. getHtml is null until finish has run.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.translation.builder;

import android.content.Context;

import com.evrivo.langenscheidt.essential.german_slovenian.Engine;
import com.evrivo.langenscheidt.essential.german_slovenian.Start;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock$Style;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock$StyledBlockType;

import java.util.ArrayList;

/**
 * Collects the HTML of one page and the plain text of its entry. finish() puts the page together:
 * a style rule per style that the body uses and the script for word links.
 */
public class HtmlBuilder {
    private final Context context;
    private final Engine engine;
    private final DictionaryConfig config;
    /**
     * A style's list index is the number in its class name, and Style equality compares values, so
     * equal styles share one class.
     */
    private final ArrayList<TranslationStyledBlock$Style> styles = new ArrayList<>();
    private final StringBuilder body = new StringBuilder();
    private final StringBuilder text = new StringBuilder();
    private String html;

    public HtmlBuilder(Context context, Engine engine) {
        this.context = context;
        this.engine = engine;
        this.config = new DictionaryConfig(engine);
    }

    public final Context getContext() {
        return this.context;
    }

    public final Engine getEngine() {
        return this.engine;
    }

    public final DictionaryConfig getConfig() {
        return this.config;
    }

    public final HtmlBuilder$FormattedMode getFormattedMode() {
        return HtmlBuilder$FormattedMode.MODE_NORMAL;
    }

    public final void append(String s) {
        this.body.append(s);
    }

    /**
     * A new style gets the next number, e.g. the third distinct style gets 2 and class S2; a style
     * seen before keeps its number.
     */
    public final int getStyleIndex(TranslationStyledBlock$Style style) {
        if (!this.styles.contains(style)) {
            this.styles.add(style);
        }
        return this.styles.indexOf(style);
    }

    /**
     * Chars of the private use area have no font; only the app's own drawing shows them.
     */
    public final boolean isRenderedAsImage(char ch) {
        // U+E000 to U+F8FF is the private use area of the Basic Multilingual Plane.
        return ch >= '\uE000' && ch <= '\uF8FF';
    }

    public final boolean isClickable(TranslationStyledBlock block) {
        return block.type == TranslationStyledBlock$StyledBlockType.BlockTypeText && block.isWord && block.hyperlinkType != 0;
    }

    public final String buildText(TranslationStyledBlock block) {
        return block.getText();
    }

    public final void addText(String s) {
        this.text.append(s);
    }

    public final String getText() {
        return this.text.toString();
    }

    public final void finish() {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><style>");
        for (int i = 0; i < this.styles.size(); i++) {
            TranslationStyledBlock$Style style = this.styles.get(i);
            // Only the low 24 bits are written, e.g. colour 0xFF0000FF gives color:#0000ff.
            page.append(".S").append(i).append(String.format("{color:#%06x;", style.getColor() & 0xffffff));
            if ((style.getFontStyle() & 1) != 0) {
                page.append("font-weight:bold;");
            }
            if ((style.getFontStyle() & 2) != 0) {
                page.append("font-style:italic;");
            }
            if (style.isUnderline()) {
                page.append("text-decoration:underline;");
            }
            // Size 1 gives 125% and every other nonzero size gives 80%; likewise align 1 gives sub
            // and every other nonzero align gives super.
            if (style.getSize() != 0) {
                page.append(style.getSize() == 1 ? "font-size:125%;" : "font-size:80%;");
            }
            if (style.getVerticalAlign() != 0) {
                page.append(style.getVerticalAlign() == 1 ? "vertical-align:sub;" : "vertical-align:super;");
            }
            page.append("}\n");
        }
        // With empty link and label the base URI ends in label=, so the appended encoded word
        // becomes the label that Start looks up, in the direction current when finish runs.
        page.append("</style><script>function g(word, type) { window.location = '")
                .append(Start.buildUri("word", this.config.getDirectionId(), "", ""))
                .append("' + encodeURIComponent(word); }</script></head><body>")
                .append(this.body).append("</body></html>");
        // Styles registered after this call are not in the page.
        this.html = page.toString();
    }

    public final String getHtml() {
        return this.html;
    }
}
