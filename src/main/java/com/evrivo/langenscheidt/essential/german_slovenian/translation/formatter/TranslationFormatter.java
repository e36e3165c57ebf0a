/*
 * Renders a doubly linked list of styled dictionary blocks as HTML through an HtmlBuilder.
 * prepareBlocks reshapes the list first: it gives each metadata tag its own block, marks URLs,
 * merges same-style text in ortho or combi-table mode, splits text into word and separator runs,
 * and sets isClickable. formatBlocks then walks the list and writes spans, word links, URL links
 * and phonetic text. It hands each metadata tag to a MetaHandler, which shares writeText,
 * tableState, cellTag, labelOpen's context and tableProvider with this class. Characters the
 * builder draws as images are rendered into bitmaps and embedded as base64 PNGs.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.evrivo.langenscheidt.essential.german_slovenian.ClientState;
import com.evrivo.langenscheidt.essential.german_slovenian.Direction;
import com.evrivo.langenscheidt.essential.german_slovenian.Language;
import com.evrivo.langenscheidt.essential.german_slovenian.MetaParser;
import com.evrivo.langenscheidt.essential.german_slovenian.PhoneticRenderer;
import com.evrivo.langenscheidt.essential.german_slovenian.R;
import com.evrivo.langenscheidt.essential.german_slovenian.ResourceServer;
import com.evrivo.langenscheidt.essential.german_slovenian.TranslationUtils;
import com.evrivo.langenscheidt.essential.german_slovenian.TranslationUtils$Table;
import com.evrivo.langenscheidt.essential.german_slovenian.TranslationUtils$TableProvider;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.BlockContainer;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock$Style;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock$StyledBlockType;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.builder.HtmlBuilder;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.builder.HtmlBuilder$FormattedMode;

public class TranslationFormatter extends BaseFormatter {
    HtmlBuilder htmlBuilder;
    /**
     * When false, formatBlocks skips text blocks. MetaHandler clears it inside hidden tables and
     * between visible table cells.
     */
    boolean writeText;
    /**
     * Tag of the most recently opened cell, "th" or "td", which MetaHandler uses to close it.
     */
    String cellTag = "td";
    /**
     * Set through setTableState. MetaHandler reads it to choose between a link to a hidden table
     * and an inline HTML table.
     */
    TranslationFormatter$TableState tableState;

    /**
     * Holds tables registered by tableUrl, the current table's column and rowspan state, and the
     * skipEndTag flag. reset clears it.
     */
    TranslationUtils$TableProvider tableProvider = new TranslationUtils$TableProvider();
    /**
     * Toggled by every metadata block that does not start with "<LABEL". While it is true, word
     * blocks count as continuing an open link and do not open a new one.
     */
    boolean labelOpen = false;

    public TranslationFormatter(HtmlBuilder htmlBuilder, BlockContainer blockContainer) {
        super(blockContainer);
        this.htmlBuilder = htmlBuilder;
    }

    /**
     * Returns the HTML text of a block. With escapeChars the chars are escaped one by one,
     * otherwise the block's own text is used. In normal mode the result is replaced by rendered
     * images when a char is drawn as an image, or when forceStyledText is set.
     */
    private String blockText(TranslationStyledBlock block, boolean escapeChars, boolean forceStyledText) {
        String result;

        if (escapeChars) {
            StringBuffer sb = new StringBuffer();
            // The publisher name is only used to decide how '/' is escaped.
            final boolean isMerriam = htmlBuilder.getContext().getString(R.string.publisher).equals("Merriam-Webster");
            for (int i = 0; i < block.length; i++) {
                char ch = block.chars[i];
                appendChar(sb, ch, isMerriam);
            }
            result = sb.toString();
        } else {
            result = block.getText();
        }

        if (htmlBuilder.getFormattedMode() == HtmlBuilder$FormattedMode.MODE_NORMAL) {
            boolean hasImageChar = false;
            // Once a char is rendered as an image the flag stays true.
            for (int i = 0; i < block.length; i++) {
                hasImageChar = hasImageChar || htmlBuilder.isRenderedAsImage(block.chars[i]);
            }

            if (hasImageChar || forceStyledText) {
                result = buildStyledText(block);
            }
        }
        return result;
    }


    /**
     * Phonetic blocks use their own separator set, and all other block types use the common one.
     */
    private static boolean isSeparator(TranslationStyledBlock block, char ch) {
        if (block.type != TranslationStyledBlock$StyledBlockType.BlockTypePhonetic) {
            return TranslationUtils.isSeparator(ch);
        } else {
            return TranslationUtils.isPhoneticSeparator(ch);
        }
    }

    /**
     * Inserts a block built from block and pos right after block, relinks the neighbours, and
     * truncates block to its first pos chars. A pos at or past the length changes nothing. For
     * example, length 7 and pos 3 leave 3 chars here. Only the head's isWord is recomputed here;
     * prepareBlocks sets the new block's isWord when it reaches that block.
     */
    private static void splitBlock(TranslationStyledBlock block, int pos) {
        if (pos < block.length) {
            TranslationStyledBlock newBlock = new TranslationStyledBlock(block, pos);
            block.length = pos;

            char[] oldData = block.chars;
            block.chars = new char[pos];
            System.arraycopy(oldData, 0, block.chars, 0, pos);

            if (block.next != null) {
                block.next.prev = newBlock;
            }
            newBlock.next = block.next;
            block.next = newBlock;
            newBlock.prev = block;

            if (block.length > 0) {
                block.isWord = !isSeparator(block, block.chars[0]);
            }
        }
    }

    /**
     * Escapes only '<' and '>'. CR and LF each become "<br>", so a CRLF pair yields two breaks,
     * and outside Merriam-Webster a "<wbr>" break hint follows each '/'.
     */
    private static void appendChar (StringBuffer sb, char ch, boolean merriam) {
        switch (ch) {
            case '/':
                if (!merriam) {
                    sb.append("/<wbr>");
                } else {
                    sb.append(ch);
                }
                break;
            case '\n':
            case '\r':
                sb.append("<br>");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            default:
                sb.append(ch);
                break;
        }
    }

    /**
     * Does nothing when nothing is collected. The render width is the screen width minus 10, or
     * 400 when that is negative. At font scale 100, fontSize is 16 and y = 27/4.375 ≈ 6.17, so
     * inline images get margin-bottom -3.83px while own-line images get 0. Each bitmap is recycled
     * after encoding, and the builder is cleared so the next batch starts empty.
     */
    private static void appendPendingImages(StringBuffer sb, SpannableStringBuilder ssb, boolean ownLine) {
        if (ssb.length() > 0) {
            int pageWidth = ClientState.getScreenWidth() - 10;
            if (pageWidth < 0) {
                pageWidth = 400;
            }

            PhoneticRenderer pr = PhoneticRenderer.getInstance();
            float density = pr.getDensity();
            float fontSize = 16 * ClientState.getFontScale() / 100;
            float y = (43 - fontSize) / 4.375f;
            for (Bitmap b : pr.render(ssb, fontSize*density, pageWidth)) {
                int widthDp = (int) (b.getWidth() / density);
                String base64 = TranslationUtils.toBase64(b);
                sb.append("<img width='").append(widthDp).append("' src=\"data:image/png;base64,");
                if(ownLine) {
                    sb.append(base64 + "\" style=\"margin-bottom:0px;\"/>");
                } else {
                    sb.append(base64 + "\" style=\"margin-bottom:-").append(10 - y).append("px;\"/>");
                }

                b.recycle();
            }
            ssb.clear();
        }
    }

    private void appendSpanBlock(TranslationStyledBlock block) {
        // The class is "S" plus the builder's index for the block style. The text is escaped char
        // by char, so image rendering applies only when the formatted mode is normal.
        htmlBuilder.append("<span class=\"S");
        htmlBuilder.append(String.valueOf(htmlBuilder.getStyleIndex(block.style)));
        htmlBuilder.append("\">");
        final String text = blockText(block, true, false);
        htmlBuilder.append(text);
        htmlBuilder.append("</span>");
    }

    /**
     * Plain chars are escaped straight into sb. Chars drawn as images, or every char of a phonetic
     * block, are collected in ssb with spans that mirror the block style. ssb is flushed into sb
     * before the next plain char, at each newline and at the end, so the text keeps its order.
     */
    private String buildStyledText(TranslationStyledBlock block) {
        StringBuffer sb = new StringBuffer();
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        final boolean isPhonetic =
                (block.type == TranslationStyledBlock$StyledBlockType.BlockTypePhonetic);
        final boolean isMerriam = htmlBuilder.getContext().getString(R.string.publisher).equals("Merriam-Webster");
        boolean ownLine = isPhonetic;
        if (isPhonetic) {
            // A phonetic block stands on its own line only if both neighbours contain a newline,
            // or are missing. That choice selects the zero bottom margin for its images.
            boolean checkPrev = block.prev != null ? block.prev.getText().contains("\n") : true;
            boolean checkNext = block.next != null ? block.next.getText().contains("\n") : true;
            ownLine = checkPrev && checkNext;
        }

        char[] data = block.chars;
        boolean imagesPending = false;
        for (int i = 0, len = block.length; i < len; i++) {
            char ch = data[i];
            char nextChar = '\0';
            if (len > i + 1) {
                nextChar = data[i + 1];
            }
            boolean knownChar = false;
            boolean doubleCharacter = false;

            if (!isPhonetic) {
                // A pair is drawn together when an image char is followed by a combining mark, or
                // when the next char is a combining mark that is itself drawn as an image. In that
                // case the mark is consumed with i++.
                knownChar = htmlBuilder.isRenderedAsImage(ch);

                doubleCharacter = (knownChar && TranslationUtils.isCombining(nextChar))
                        || (TranslationUtils.isCombining(nextChar) && htmlBuilder.isRenderedAsImage(nextChar));

                // characters collected for rendering are flushed before plain text
                if (imagesPending && !knownChar && !doubleCharacter) {
                    appendPendingImages(sb, ssb, ownLine);
                }
            }

            if (ch == '\n') {
                appendPendingImages(sb, ssb, ownLine);
                sb.append("<BR>");
            } else {
                if (isPhonetic
                        || knownChar
                        || doubleCharacter) {
                    if(ch == 0x0317 && i == 0) {
                        ssb.append(" ");
                    }
                    TranslationStyledBlock$Style style = block.style;
                    ssb.append(ch);

                    if (doubleCharacter) {
                        ssb.append(nextChar);
                        i++;
                    }

                    // The spans cover the one char just appended, or the char and its combining
                    // mark when they are drawn as a pair.
                    int chars = doubleCharacter ? 2 : 1;
                    if (style.getVerticalAlign() == 1)
                        ssb.setSpan(new SubscriptSpan(), ssb.length() - chars, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (style.getVerticalAlign() == 2)
                        ssb.setSpan(new SuperscriptSpan(), ssb.length() - chars, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Font style bit 1 means bold, which phonetic text skips, and bit 2 means
                    // italic. For example, fontStyle 3 on non-phonetic text sets both.
                    if ((style.getFontStyle() & 1) != 0 && !isPhonetic)
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), ssb.length() - chars, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if ((style.getFontStyle() & 2) != 0)
                        ssb.setSpan(new StyleSpan(Typeface.ITALIC), ssb.length() - chars, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (style.isUnderline())
                        ssb.setSpan(new UnderlineSpan(), ssb.length() - chars, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Size 1 enlarges the text by 1.25 and size 2 shrinks it to 0.8. Any other
                    // size keeps the base font size.
                    if (style.getSize() == 1)
                        ssb.setSpan(new RelativeSizeSpan(1.25f), ssb.length() - chars, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (style.getSize() == 2)
                        ssb.setSpan(new RelativeSizeSpan(0.8f), ssb.length() - chars, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The colour is forced opaque, so 0x336699 becomes 0xff336699.
                    ssb.setSpan(new ForegroundColorSpan(0xff000000 | style.getColor()), ssb.length() - chars, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    appendChar(sb, ch, isMerriam);
                }
            }
            // Records whether this char went into ssb, so that a following plain char flushes the
            // images first.
            imagesPending = knownChar || doubleCharacter;
        }

        appendPendingImages(sb, ssb, ownLine);

        return sb.toString();
    }

    /**
     * Registers the table and returns the address, ":/", and the value returned by
     * tableProvider.add, for example "table:/" followed by that value.
     */
    public final String tableUrl(String address, TranslationUtils$Table table) {
        return address + ":/" + tableProvider.add(table);
    }

    /**
     * The first "http" in the resource server URL becomes "image". MetaHandler converts the result
     * back to http for an img src.
     */
    public final String imageUrl(String imageField, String address) {
        return ResourceServer.getInstance(htmlBuilder.getEngine().getResourceKey())
                .getUrl(imageField, new SpannableStringBuilder(address)).toString().replaceFirst("http", "image");
    }


    @Override
    public final void format() {
        this.formatBlocks(container.getFirst());
    }

    /**
     * Sets writeText at the start. Text blocks are written only while it is true, and metadata
     * table tags clear and restore it. The builder is finished after the last block.
     */
    public final void formatBlocks(TranslationStyledBlock block) {
        this.writeText = true;
        for (; block != null; block = block.next) {
            block.getText();
            switch (block.type) {

                case BlockTypeText:
                    if (this.writeText) {
                        // Separator text is written as a plain escaped span and never becomes part
                        // of a link.
                        if (!block.isWord) {
                            appendSpanBlock(block);
                        } else {
                            // The previous clickable word block already opened a link, or a label
                            // is open. In either case no new anchor begins.
                            boolean continuesLink = block.prev != null && block.prev.type == TranslationStyledBlock$StyledBlockType.BlockTypeText
                                    && block.prev.isClickable && block.prev.isWord;
                            continuesLink = continuesLink || labelOpen;

                            // URL blocks get their own anchor below instead of a g() word link.
                            boolean startsLink = block.isClickable && !continuesLink && !block.isUrl;
                            boolean linkStyled;
                            if (startsLink) {
                                int hyperlinkType = block.hyperlinkType;
                                Direction dir = this.htmlBuilder.getEngine().getDirection();
                                // Type 0x0005 is remapped unless the source language is Chinese:
                                // it becomes 0x0001 when the target is Chinese, and 0x0004
                                // otherwise.
                                if (hyperlinkType == 0x0005 && !dir.getSourceLanguage().equals(Language.Chinese)) {
                                    if (dir.getTargetLanguage().equals(Language.Chinese)) {
                                        hyperlinkType = 0x0001;
                                    } else {
                                        hyperlinkType = 0x0004;
                                    }
                                }

                                // Stays true only if every block in the run of clickable word
                                // blocks has the first block's style. In that case the anchor
                                // carries the style class and no span is written for this block.
                                linkStyled = true;
                                TranslationStyledBlock hlBlock = block;
                                while (hlBlock != null && hlBlock.type == TranslationStyledBlock$StyledBlockType.BlockTypeText &&
                                        hlBlock.isClickable && hlBlock.isWord) {
                                    linkStyled = linkStyled && hlBlock.hasSameStyle(block);
                                    hlBlock = hlBlock.next;
                                }

                                String hyperlinkText = null;
                                if (block.isClickable) {
                                    // Concatenates the text of the run of consecutive clickable
                                    // word text blocks. That text becomes the g() argument, as in
                                    // g('Haus',4);.
                                    StringBuilder word = new StringBuilder();
                                    hlBlock = block;
                                    while (hlBlock != null && hlBlock.type == TranslationStyledBlock$StyledBlockType.BlockTypeText &&
                                            hlBlock.isClickable && hlBlock.isWord) {
                                        String s = hlBlock.getText();
                                        word.append(s);
                                        hlBlock = hlBlock.next;
                                    }
                                    hyperlinkText = word.toString();
                                }

                                if (hyperlinkText != null) {
                                    StringBuffer buffer = new StringBuffer();

                                    buffer.append("g('").append(hyperlinkText).append("',").append(hyperlinkType).append(");");

                                    this.htmlBuilder.append("<a onClick=\"");
                                    this.htmlBuilder.append(buffer.toString());
                                    this.htmlBuilder.append("\"");

                                    if (linkStyled) {
                                        this.htmlBuilder.append(" class=\"S");
                                        this.htmlBuilder.append(String.valueOf(this.htmlBuilder.getStyleIndex(block.style)));
                                        this.htmlBuilder.append("\"");
                                    }

                                    this.htmlBuilder.append("/>");
                                }
                            } else {
                                linkStyled = false;
                            }

                            if (block.isUrl) {
                                this.htmlBuilder.append("<a onClick=\"javascript: window.location='");
                                String t = block.getText().trim();
                                boolean isMail = t.contains("@");
                                if (isMail) {
                                    this.htmlBuilder.append("mailto:");
                                } else {
                                    this.htmlBuilder.append("http://");
                                }
                                String uriBlock = Uri.encode(t);
                                this.htmlBuilder.append(uriBlock);
                                this.htmlBuilder.append("'\">");
                            }

                            if (!linkStyled) {
                                this.htmlBuilder.append("<span class=\"S");
                                this.htmlBuilder.append(String.valueOf(this.htmlBuilder.getStyleIndex(block.style)));
                                this.htmlBuilder.append("\">");
                            }

                            String textToAppend = blockText(block, false, false);
                            this.htmlBuilder.append(textToAppend);

                            if (!linkStyled) {
                                this.htmlBuilder.append("</span>");
                            }

                            if (block.isUrl) {
                                this.htmlBuilder.append("</a>");
                            }

                            // the link stays open while the next block continues it
                            boolean linkGoesOn = block.next != null && (block.next.type == TranslationStyledBlock$StyledBlockType.BlockTypeText
                                    && block.next.isClickable && block.next.isWord || labelOpen);

                            // An anchor is closed after a clickable block that no run member or
                            // open label follows, and also right after a block that started a
                            // styled link.
                            if (block.isClickable && !linkGoesOn || linkStyled) {
                                this.htmlBuilder.append("</a>");
                            }
                        }
                    }
                    break;

                case BlockTypePhonetic:
                    // In normal mode, phonetic word blocks are always drawn through
                    // buildStyledText. Separator blocks go out as plain spans.
                    if (block.isWord) {
                        this.htmlBuilder.append("<span class=\"S");
                        this.htmlBuilder.append(String.valueOf(this.htmlBuilder.getStyleIndex(block.style)));
                        this.htmlBuilder.append("\">");

                        this.htmlBuilder.append(blockText(block, false, true));

                        this.htmlBuilder.append("</span>");
                    } else {
                        appendSpanBlock(block);
                    }
                    break;


                case BlockTypeMetaData:
                    // A fresh handler per block shares the output buffer, this formatter's state
                    // and the block itself, which is used as the table end or table source.
                    String meta = block.getText();

                    StringBuffer metaOutput = new StringBuffer();
                    MetaParser metaParser = new MetaParser();
                    metaParser.setHandler(new TranslationFormatter$MetaHandler(this, metaOutput, block));
                    // Only the first "<...>" in the text is parsed; text before '<' or after '>'
                    // is ignored. prepareBlocks normally leaves one tag per metadata block.
                    if (meta.length() > 0) {
                        int b = meta.indexOf('<', 0);
                        if (b != -1) {
                            int e = meta.indexOf('>', b);
                            if (e != -1 && b < e) {
                                e++;
                                metaParser.parse(meta.substring(b, e));
                            }
                        }
                    }
                    // For example, "<LINK ...>" turns labelOpen on and "</LINK>" turns it off
                    // again, as long as no other non-LABEL metadata block comes between them.
                    boolean lbl = block.getText().startsWith("<LABEL");
                    if (!lbl) {
                        labelOpen = !labelOpen;
                    }
                    this.htmlBuilder.append(metaOutput.toString());
                    break;

                case BlockTypeMorphoNoPressed:
                    appendSpanBlock(block);
                    break;
            }
        }
        // Called once after the last block, including when the list is empty.
        this.htmlBuilder.finish();
    }

    public final void setTableState(TranslationFormatter$TableState tableState) {
        this.tableState = tableState;
    }

    @Override
    public final void reset() {
        // Also drops tables registered during earlier formatting.
        super.reset();
        this.tableProvider.clear();
    }

    public final void prepareBlocks() {
        // Must run before formatBlocks, because it sets the isWord, isUrl and isClickable flags
        // that formatBlocks reads.
        TranslationStyledBlock block = this.container.getFirst();
        boolean isOrtho = this.htmlBuilder.getConfig().isOrtho();
        boolean isCombiTable = this.htmlBuilder.getConfig().isCombiTable();

        while (block != null) {
            if (block.length > 0) {
                if (block.type == TranslationStyledBlock$StyledBlockType.BlockTypeMetaData) {
                    // give every tag of the metadata its own block
                    char[] data = block.chars;
                    // A split at i+1 leaves the head ending in '>'. Once the head is truncated,
                    // later matches in the old data array lie beyond its length and splitBlock
                    // ignores them, so the tail is split when it becomes the current block. For
                    // example, "<A><B><C>" becomes "<A>", then "<B>" and "<C>".
                    for (int i = 0; i < data.length - 2; i++) {
                        if (data[i] == '>' && data[i + 1] == '<') {
                            splitBlock(block, i+1);
                        }
                    }
                    block = block.next;
                    continue;
                } else {

                    if (isOrtho && block.length > 4 && (block.chars[0] == 'w' && block.chars[1] == 'w'
                            && block.chars[2] == 'w' && block.chars[3] == '.' || block.getText().contains("@"))) {
                        block.isUrl = true;
                    }

                    // join with the previous text block of the same style
                    if ((isOrtho || isCombiTable) && block.type == TranslationStyledBlock$StyledBlockType.BlockTypeText
                            && block.prev != null && block.prev.length > 0 && block.hasSameStyle(block.prev)) {
                        TranslationStyledBlock first = block.prev;
                        TranslationStyledBlock second = block;
                        // A new block replaces both the previous block and this one in the list.
                        // It takes this block's type, flags and a copy of its style. Because the
                        // next block's prev becomes the merged block, a run of same-style blocks
                        // collapses into one.
                        TranslationStyledBlock merged = new TranslationStyledBlock(first.length + second.length);
                        System.arraycopy(first.chars, 0, merged.chars, 0, first.length);
                        System.arraycopy(second.chars, 0, merged.chars, first.length, second.length);
                        merged.hyperlinkType = block.hyperlinkType;
                        merged.type = block.type;
                        merged.isClickable = block.isClickable;
                        merged.isUrl = block.isUrl;
                        merged.style = new TranslationStyledBlock$Style(block.style);
                        merged.prev = first.prev;
                        merged.next = block.next;
                        if (merged.prev != null) {
                            merged.prev.next = merged;
                        }
                        if (merged.next != null) {
                            merged.next.prev = merged;
                        }
                        // The merged block is written as a plain span. The loop skips past it, so
                        // it is never split and never gets isClickable set.
                        merged.isWord = false;
                        block = merged.next;
                        continue;
                    }

                    // isWord comes from the first char: a block starting with a separator is
                    // treated as a separator run.
                    boolean sep = isSeparator(block, block.chars[0]);
                    block.isWord = !sep;
                    // A URL block is split at its first space after the first char. Any other
                    // block is split at the first char whose separator state differs from the
                    // first char; the tail is handled on later iterations.
                    for (int i = 0; i < block.length; i++) {
                        if (isOrtho && block.isUrl) {
                            if (block.chars[i] != ' ' || i == 0) {
                                continue;
                            }
                            splitBlock(block, i);
                            break;
                        }
                        if (sep != isSeparator(block, block.chars[i])) {
                            splitBlock(block, i);
                            break;
                        }
                    }
                }

            }
            // Every non-metadata block that is not merged, including empty ones, gets its
            // clickability from the builder.
            block.isClickable = this.htmlBuilder.isClickable(block);
            block = block.next;
        }
    }

    /**
     * Passes each text block through the builder's buildText and addText in list order. Blocks of
     * other types are skipped.
     */
    public final void refreshTextBlocks() {
        TranslationStyledBlock block = this.container.getFirst();
        while (block != null) {

            if (block.type == TranslationStyledBlock$StyledBlockType.BlockTypeText) {
                this.htmlBuilder.addText(this.htmlBuilder.buildText(block));
            }

            block = block.next;
        }
    }

    public final TranslationUtils$TableProvider getTableProvider() {
        return this.tableProvider;
    }

}
