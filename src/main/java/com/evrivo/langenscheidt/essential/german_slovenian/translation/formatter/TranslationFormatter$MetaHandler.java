package com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter;

import android.net.Uri;

import com.evrivo.langenscheidt.essential.german_slovenian.IMetaHandler;
import com.evrivo.langenscheidt.essential.german_slovenian.R;
import com.evrivo.langenscheidt.essential.german_slovenian.Start;
import com.evrivo.langenscheidt.essential.german_slovenian.TranslationUtils$Table;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock;

import java.util.HashMap;
import java.util.Locale;

public class TranslationFormatter$MetaHandler implements IMetaHandler {
    final TranslationFormatter formatter;
    /**
     * Maps lowercase metadata tag names to HTML tag names; mapTagName passes any name missing here
     * through unchanged.
     */
    private HashMap<String, String> tagNames = new HashMap<>();
    private StringBuffer output;
    private TranslationStyledBlock block;
    /**
     * Column position within the current row. It is reset to 0 at each row start and set by each
     * cell to the table's currentColumn plus the cell width.
     */
    private int columnIndex;

    public TranslationFormatter$MetaHandler(TranslationFormatter formatter, StringBuffer output, TranslationStyledBlock block) {
        this.formatter = formatter;
        this.tagNames.put("label", "a");
        this.tagNames.put("link", "a");
        this.tagNames.put("table", "table");
        this.tagNames.put("img", "img");

        this.tagNames.put("row", "tr");
        this.tagNames.put("cell", "td");

        this.output = output;
        this.block = block;
    }

    private String mapTagName(String s) {
        // Lowercasing with the ENGLISH locale makes "ROW" map to "tr" whatever the device locale
        // is. An unmapped name such as "b" is returned as given.
        String res = this.tagNames.get(s.toLowerCase(Locale.ENGLISH));
        if (res == null) {
            res = s;
        }
        return res;
    }

    @Override
    public final void onEndTag(String name) {
        // In GONE mode no HTML table was opened, so row and cell end tags write nothing. The table
        // end tag records this block as the table's end and turns text output back on, after the
        // table start turned it off.
        if (formatter.tableState == TranslationFormatter$TableState.GONE) {
            if (name.equalsIgnoreCase("row") || name.equalsIgnoreCase("cell")) {
                return;
            }
            if (name.equalsIgnoreCase("table")) {
                formatter.tableProvider.getCurrentTable().setEndBlock(this.block);
                formatter.writeText = true;
            }
        }
        // This flag is set by a cell that a rowspan from above covers. That cell's start tag wrote
        // nothing, so its end tag is swallowed once and the flag is cleared.
        if (formatter.tableProvider.skipEndTag) {
            formatter.tableProvider.skipEndTag = false;
        } else {
            // mapTagName turns "cell" into "td", so closing any cell of a visible table stops text
            // output until the next cell start turns it back on.
            if (formatter.tableState == TranslationFormatter$TableState.VISIBLE &&
                    mapTagName(name).equals("td")) {
                formatter.writeText = false;
            }
            // A cell closes with the tag that opened it, th or td.
            this.output.append("</").append(name.equalsIgnoreCase("cell") ? formatter.cellTag : mapTagName(name)).append('>');
        }
    }

    @Override
    public final void onStartTag(String name, HashMap<String, String> attrs) {
        String link = attrs.get("link");
        String label = attrs.get("label");
        // Any of these may be null. A missing dir selects the configured direction below.
        String dir = attrs.get("dir");

        if (name.equalsIgnoreCase("link")) {
            // A link whose target equals the dictionary key becomes an in-page jump to the anchor
            // named by label; any other target gets a URI built by Start.buildUri.
            if (link.equals(formatter.htmlBuilder.getConfig().getDictionaryKey())) {
                this.output.append("<a href=\"#" + label + "\">");
            } else {
                this.output.append("<a onClick=\"javascript: window.location='");
                int directionId;
                try {
                    // A dir of "0", "2" or none keeps the configured direction, and any other
                    // value takes the engine's reverse direction. If that lookup chain throws
                    // NullPointerException, the configured direction is used.
                    if (dir != null && !dir.equals("0") && !dir.equals("2")) {
                        directionId = formatter.htmlBuilder.getEngine().getReverseDirection().getId();
                    } else {
                        directionId = formatter.htmlBuilder.getConfig().getDirectionId();
                    }
                } catch (NullPointerException npe) {
                    directionId = formatter.htmlBuilder.getConfig().getDirectionId();
                }
                boolean info = false;
                // A dir of "2" or "3" selects the "info" kind instead of "link". So "3" gives info
                // in the reverse direction and "2" gives info in the configured direction.
                if (dir != null && (dir.equals("2") || dir.equals("3"))) {
                    info = true;
                }
                this.output.append(Start.buildUri(info ? "info" : "link", directionId, label, link));
                this.output.append("'\">");
            }
        } else if (name.equalsIgnoreCase("label")) {
            this.output.append("<a name=\"" + label + "\">");
        } else if (name.equalsIgnoreCase("table")) {
            // A hidden table is registered through tableUrl and replaced by a "show table" link to
            // it. Text output stays off until the table end tag.
            if (formatter.tableState == TranslationFormatter$TableState.GONE) {
                formatter.writeText = false;
                this.output.append("<a onClick=\"javascript: window.location='");
                this.output.append(formatter.tableUrl("table", new TranslationUtils$Table(this.block)));
                this.output.append("'\">");
                this.output.append("<U><font color=\"#00008B\">" + formatter.htmlBuilder.getContext().getString(R.string.show_table) + "<BR><BR></font></U> ");
                this.output.append("</a>");
            } else {
                this.output.append("<table width=100% border=1 cellpadding=1 cellspacing=0 rules=all frame=box bordercolor=gray>");
            }
        } else if (name.equalsIgnoreCase("row")) {
            // Both the handler and the current table restart column counting at 0, so cell widths
            // accumulate per row.
            this.columnIndex = 0;
            formatter.tableProvider.getCurrentTable().currentColumn = 0;
            if (formatter.tableState == TranslationFormatter$TableState.VISIBLE) {
                this.output.append("<tr>");
            }
        } else if (name.equalsIgnoreCase("cell")) {
            String width = attrs.get("width");
            String rowspan = attrs.get("rowspan");
            // The width attribute must be present and numeric once "%" is removed. For example,
            // currentColumn 0 and width "25%" give columnIndex 25.
            this.columnIndex = formatter.tableProvider.getCurrentTable().currentColumn + Integer.parseInt(width.replace("%", ""));
            int colspan = formatter.tableProvider.getColspan(this.columnIndex);
            int rowsLeft = formatter.tableProvider.getCurrentTable().getRowspan(this.columnIndex);
            // A positive count left at this column means a cell above spans into this row. The
            // count is lowered by one, for example from 2 to 1, and no cell is written.
            if (rowsLeft > 0) {
                // the cell is covered by a rowspan from above
                formatter.tableProvider.getCurrentTable().setRowspan(this.columnIndex, rowsLeft - 1);
                formatter.tableProvider.skipEndTag = true;
            } else {
                // A cell of width 100% is written as a th header and any other as td. cellTag
                // keeps the choice so onEndTag closes the cell with the same tag.
                String type = Integer.parseInt(width.replace("%", "")) == 100 ? "th" : "td";
                if (formatter.tableState == TranslationFormatter$TableState.GONE) {
                    formatter.tableProvider.getCurrentTable().addCell(this.columnIndex);
                } else {
                    this.output.append("<" + type + " width=\"" + width + "\" ");
                    formatter.cellTag = type;
                    if (rowspan != null) {
                        // The emitted rowspan includes the cell's own row, so a metadata rowspan
                        // of "2" gives rowspan="3". The stored 2 makes the cells at this column in
                        // the next two rows be skipped.
                        this.output.append("rowspan=\"" + (Integer.parseInt(rowspan) + 1) + "\" ");
                        formatter.tableProvider.getCurrentTable().setRowspan(this.columnIndex, Integer.parseInt(rowspan));
                    }
                    if (colspan > 1) {
                        this.output.append(" colspan=" + colspan);
                    }
                    this.output.append(">");
                    formatter.writeText = true;
                }
            }
        } else if (name.equalsIgnoreCase("img")) {
            String url = attrs.get("url");
            String img = attrs.get("id");
            // imageUrl yields an "image"-scheme address. The src is rebuilt as http with the same
            // authority and path, which drops any query, while a click navigates to the unchanged
            // address.
            String address = formatter.imageUrl(url, img);
            Uri uri = Uri.parse(address);
            Uri.Builder builder = new Uri.Builder();
            uri = builder.scheme("http").encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath()).build();
            this.output.append("<img style='max-width: 90%;' src=\"").append(uri.toString());
            this.output.append("\" onClick=\"javascript: window.location='");
            this.output.append(address);
            this.output.append("'\">");
        }
    }

}
