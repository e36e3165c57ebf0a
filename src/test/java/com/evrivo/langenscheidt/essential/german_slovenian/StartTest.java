/*
 * Tests the Start activity and the small word widget under Robolectric against the stub dictionary
 * folder, using StartExample's helpers to install the folder, start Start, read the HTML last
 * handed to its WebView and feed URLs to the page's WebView client. Pages are checked by
 * substring, so each expected fragment must match the generated markup character for character.
 */
package com.evrivo.langenscheidt.essential.german_slovenian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The folder is copied into the app's files before Start is built, because install returns
     * without copying when the path is no directory, which is how "none" yields an empty install;
     * a null URI leaves the intent without data.
     */
    static Activity start(String dictionary, Uri uri) throws Exception {
        StartExample.install(RuntimeEnvironment.getApplication(), dictionary);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Start.class).setData(uri);
        return Robolectric.buildActivity(Start.class, intent).setup().get();
    }

    /**
     * The failure message carries both the missing fragment and the whole page, so a mismatch
     * shows what was produced.
     */
    static void assertHas(String page, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in " + page, page.contains(part));
        }
    }

    @Test
    public void showsTheFirstEntry() throws Exception {
        String page = StartExample.page(start("stubs/dictionary", null));
        assertHas(page, ".S0{color:#00008b;font-weight:bold;font-size:125%;}", "<span class=\"S0\">Haus</span>",
                "<a onClick=\"g('hiša',4);\" class=\"S1\"/>hiša</a>", "<span class=\"S2\"><img width=", "data:image/png;base64,",
                "<span class=\"S3\">n</span>", "window.location='desl://link/1?link=sdde&label=hi%C5%A1a'",
                "window.location='desl://info/0?link=info&label=Tisch'", "<a href=\"#Wendungen\">", "<a name=\"Wendungen\">",
                "window.location='table:/0'\"><U><font color=\"#00008B\">Show table", "src=\"http://127.0.0.1:");
        // The declension table only appears after the table:/0 link is followed, so the entry page
        // itself must not hold it.
        assertTrue(!page.contains("Deklination"));
    }

    @Test
    public void showsAMessageWithoutDictionaryOrEntry() throws Exception {
        assertHas(StartExample.page(start("none", null)), "No dictionary is installed.");
        // Baum is no headword of the stub, and the quotes around it come out HTML-escaped as
        // &quot;.
        assertHas(StartExample.page(start("stubs/dictionary", Start.buildUri("word", 0, "Baum", ""))), "No entry for &quot;Baum&quot;.");
    }

    @Test
    public void followsThePageLinks() throws Exception {
        Activity start = start("stubs/dictionary", null);
        // click returns the Start built from the intent that the link started, so page reads that
        // new activity's WebView rather than the first one's.
        assertHas(StartExample.page(StartExample.click(start, "desl://info/0?link=info&label=Tisch")), "<span class=\"S0\">Tisch</span>");
        assertHas(StartExample.page(StartExample.click(start, "desl://word/0?link=&label=hi%C5%A1a")), "<span class=\"S0\">hiša</span>", "g('Haus',4);");

        // table:/0 starts no activity, so click hands back the same Start and its page is read
        // again, now showing the table instead of the entry and its Show table link.
        StartExample.click(start, "table:/0");
        String table = StartExample.page(start);
        assertHas(table, "<tr><th width=\"100%\"  colspan=2><span class=\"S0\">Deklination</span></th></tr>",
                "<td width=\"50%\" rowspan=\"2\" >", "<td width=\"50%\" ><span class=\"S1\">das</span>", "Hauses</span></td></tr></table>");
        assertTrue(!table.contains("doma") && !table.contains("Show table"));

        StartExample.click(start, "image://127.0.0.1:8/pictures/haus.png");
        assertEquals("http://127.0.0.1:8/pictures/haus.png", shadowOf(StartExample.webView(start)).getLastLoadedUrl());
        // The mailto URL goes to the client directly rather than through click, because click
        // returns null for an intent without a component and the intent is needed here.
        shadowOf(StartExample.webView(start)).getWebViewClient().shouldOverrideUrlLoading(StartExample.webView(start), "mailto:info@example.si");
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " mailto:info@example.si", view.getAction() + " " + view.getData());
    }

    @Test
    public void showsAWordInTheWidget() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("No dictionary is installed.", ((TextView) StartExample.widget(context).findViewById(R.id.message)).getText());

        StartExample.install(context, "stubs/dictionary");
        View widget = StartExample.widget(context);
        String word = ((TextView) widget.findViewById(R.id.word)).getText().toString();
        String text = ((TextView) widget.findViewById(R.id.text)).getText().toString();
        // The widget text is expected to open with the shown word and to set off its translation
        // with " – ".
        assertTrue(text, text.startsWith(word) && text.contains(" – ") && !text.contains("Show table"));
        widget.findViewById(R.id.widget).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Start.class.getName(), intent.getComponent().getClassName());
        // Clicking the widget root must start Start with the shown word as the URI's label
        // parameter.
        assertEquals(word, intent.getData().getQueryParameter("label"));
    }

    @Test
    public void servesThePictures() throws Exception {
        // Group 1 captures the base URL with whatever port the picture server got, so the test
        // need not know it.
        Matcher m = Pattern.compile("src=\"(http://127\\.0\\.0\\.1:\\d+/pictures/)haus.png\"").matcher(StartExample.page(start("stubs/dictionary", null)));
        assertTrue(m.find());
        try (InputStream in = new URL(m.group(1) + "haus.png").openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/dictionary/pictures/haus.png")), in.readAllBytes());
        }
        // A picture absent from the folder must answer 404 rather than some other content.
        assertEquals(404, ((HttpURLConnection) new URL(m.group(1) + "baum.png").openConnection()).getResponseCode());
    }
}
