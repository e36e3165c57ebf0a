/*
 * Robolectric tests of the formatting path. They cover splitting one metadata block into one block
 * per tag, MetaParser's start and end callbacks, and colspan and rowspan counting in the table
 * provider and meta handler. They also check the HTML and text of a whole ortho dictionary entry.
 */
package com.evrivo.langenscheidt.essential.german_slovenian;

import com.evrivo.langenscheidt.essential.german_slovenian.translation.BlockContainer;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock$Style;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock$StyledBlockType;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.builder.HtmlBuilder;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter.TranslationFormatter;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter.TranslationFormatter$MetaHandler;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter.TranslationFormatter$TableState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

    @Test
    public void splitsMetadataIntoOneBlockPerTag() throws Exception {
        // Three tags in one metadata block must come out of prepareBlocks as three blocks, in
        // order.
        String tags = "<TABLE><ROW><CELL width=\"50%\">";
        BlockContainer container = new BlockContainer();
        TranslationStyledBlock block = new TranslationStyledBlock(tags.length());
        tags.getChars(0, tags.length(), block.chars, 0);
        block.type = TranslationStyledBlock$StyledBlockType.BlockTypeMetaData;
        block.style = new TranslationStyledBlock$Style(0, 0, 0, 0, false);
        container.append(block);
        // The builder needs an Engine for its config even though only prepareBlocks runs.
        HtmlBuilder htmlBuilder = new HtmlBuilder(RuntimeEnvironment.getApplication(), Engine.open(new File("stubs/dictionary")));
        new TranslationFormatter(htmlBuilder, container).prepareBlocks();

        List<String> texts = new ArrayList<>();
        for (block = container.getFirst(); block != null; block = block.next) {
            texts.add(block.getText());
        }
        assertEquals(List.of("<TABLE>", "<ROW>", "<CELL width=\"50%\">"), texts);
    }

    @Test
    public void parsesStartAndEndTags() {
        List<String> calls = new ArrayList<>();
        MetaParser parser = new MetaParser();
        parser.setHandler(new IMetaHandler() {
            public void onStartTag(String name, HashMap<String, String> attrs) {
                // A TreeMap sorts the attributes, so the expected string does not depend on
                // HashMap order.
                calls.add(name + new TreeMap<>(attrs));
            }

            public void onEndTag(String name) {
                calls.add("/" + name);
            }
        });
        parser.parse("<LINK link=\"desl\" dir=\"1\">");
        parser.parse("</LINK>");
        assertEquals("[LINK{dir=1, link=desl}, /LINK]", calls.toString());
    }

    @Test
    public void spansTableCells() {
        // A null builder is enough here, since only the table provider and meta handler are used.
        TranslationFormatter formatter = new TranslationFormatter(null, new BlockContainer());
        formatter.setTableState(TranslationFormatter$TableState.VISIBLE);
        TranslationUtils$Table table = new TranslationUtils$Table(null);
        formatter.getTableProvider().add(table);
        // Ends 100, 50 and 100 leave the set {50, 100}, since the duplicate collapses.
        table.addCell(100);
        table.addCell(50);
        table.addCell(100);
        // From column 0 both ends lie in (0, 100], so colspan is 2 and the column moves to 100.
        assertEquals(2, formatter.getTableProvider().getColspan(100));
        // After the reset only 50 lies in (0, 50], giving 1.
        table.currentColumn = 0;
        assertEquals(1, formatter.getTableProvider().getColspan(50));

        StringBuffer out = new StringBuffer();
        TranslationFormatter$MetaHandler handler = new TranslationFormatter$MetaHandler(formatter, out, null);
        HashMap<String, String> half = new HashMap<>(Map.of("width", "50%"));
        // Marks column 50 as still covered for one row.
        table.setRowspan(50, 1);
        handler.onStartTag("ROW", half);
        handler.onStartTag("CELL", half);
        handler.onEndTag("CELL");
        handler.onStartTag("CELL", half);
        handler.onEndTag("CELL");
        // Two CELL tags write a single td, and the pending rowspan at 50 is used up, as the next
        // assert checks.
        assertEquals("<tr><td width=\"50%\" ></td>", out.toString());
        assertEquals(0, table.getRowspan(50));
    }

    @Test
    public void formatsAnOrthoDictionary() throws Exception {
        // Checks that word links call g and that web and mail links navigate on click around their
        // styled text, with @ sent as %40. Also checks that the plain text keeps both addresses.
        StartTest.assertHas(StartExample.page(StartTest.start("src/test/resources/ortho", null)), "g('Haus',1);",
                "window.location='http://www.example.com'\"><span class=\"S2\">www.example.com</span></a>",
                "window.location='mailto:info%40example.si'\"><span class=\"S2\">info@example.si</span></a>",
                "<span class=\"S1\"> siehe auch </span>", "www.example.com today", "mail: info@example.si");
    }
}
