/*
 * Opens the installed dictionary and takes direction and headword from the intent's URI, or else
 * uses the first headword. It looks the word up, formats the entry through TranslationFormatter
 * into HTML and shows it in a WebView. A failed lookup is tried once more in the reverse
 * direction. Taps on page links come back through the WebViewClient to open, and the container and
 * formatter kept from onCreate let showTable rewrite a single table as its own page.
 */
package com.evrivo.langenscheidt.essential.german_slovenian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.langenscheidt.essential.german_slovenian.translation.BlockContainer;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.builder.HtmlBuilder;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter.TranslationFormatter;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter.TranslationFormatter$TableState;

import java.io.File;
import java.io.IOException;

/**
 * Shows one entry of the dictionary: the one that the intent's URI names, else the first headword.
 * The URIs are desl://action/directionId?link=key&label=headword.
 */
public class Start extends Activity {
    public static final String SCHEME = "desl";
    private WebView webView;
    private Engine engine;
    private BlockContainer container;
    private TranslationFormatter formatter;

    public static Uri buildUri(String action, int directionId, String label, String link) {
        return new Uri.Builder().scheme(SCHEME).authority(action).appendPath(String.valueOf(directionId))
                .appendQueryParameter("link", link).appendQueryParameter("label", label).build();
    }

    /**
     * The dictionary in the folder dictionary of the app's files, null when none is installed.
     */
    public static Engine openEngine(Context context) {
        try {
            return Engine.open(new File(context.getFilesDir(), "dictionary"));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true stops the WebView from loading the URL; false lets it load whatever open
                // does not handle.
                return open(Uri.parse(url));
            }
        });
        setContentView(this.webView);

        this.engine = openEngine(this);
        if (this.engine == null) {
            showMessage(getString(R.string.no_dictionary));
            return;
        }
        Uri uri = getIntent().getData();
        // The headword list must not be empty; an intent URI replaces this word with its label and
        // must carry a numeric first path segment.
        String word = this.engine.getHeadwords().get(0);
        if (uri != null) {
            this.engine.setDirection(Integer.parseInt(uri.getPathSegments().get(0)));
            word = uri.getQueryParameter("label");
        }
        this.container = this.engine.lookup(word);
        // The fallback runs once, and the engine stays in the reverse direction afterwards.
        if (this.container == null && this.engine.getReverseDirection() != null) {
            this.engine.setDirection(this.engine.getReverseDirection().getId());
            this.container = this.engine.lookup(word);
        }
        if (this.container == null) {
            showMessage(getString(R.string.no_entry, word));
            return;
        }
        HtmlBuilder htmlBuilder = new HtmlBuilder(this, this.engine);
        this.formatter = new TranslationFormatter(htmlBuilder, this.container);
        this.formatter.prepareBlocks();
        // The main page is written with tables GONE, while showTable uses VISIBLE on a fresh
        // formatter.
        this.formatter.setTableState(TranslationFormatter$TableState.GONE);
        this.formatter.format();
        show(htmlBuilder.getHtml());
    }

    /**
     * Follows a link of the page: the app's own URIs open their entry in a new Start, table:/N
     * shows table N whole, image:// its picture, web and mail links go to the system.
     */
    private boolean open(Uri uri) {
        String scheme = uri.getScheme();
        if (SCHEME.equals(scheme)) {
            // Naming Start explicitly keeps the app's own links in this activity, each as a new
            // instance.
            startActivity(new Intent(Intent.ACTION_VIEW, uri, this, Start.class));
        } else if ("table".equals(scheme)) {
            // The last path segment, e.g. 2 in table:/2, is the index that the provider's add
            // returned.
            showTable(this.formatter.getTableProvider().get(Integer.parseInt(uri.getLastPathSegment())));
        } else if ("image".equals(scheme)) {
            // Only the scheme changes, so host, port and path reach an http server, and the result
            // loads in this page's WebView.
            this.webView.loadUrl(uri.buildUpon().scheme("http").build().toString());
        } else if ("http".equals(scheme) || "mailto".equals(scheme)) {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Writes one table of the page whole: its blocks from its TABLE block to its /TABLE block.
     */
    private void showTable(TranslationUtils$Table table) {
        HtmlBuilder htmlBuilder = new HtmlBuilder(this, this.engine);
        TranslationFormatter tableFormatter = new TranslationFormatter(htmlBuilder, this.container);
        tableFormatter.setTableState(TranslationFormatter$TableState.VISIBLE);
        tableFormatter.getTableProvider().add(table);
        // Cutting the link after the /TABLE block makes formatBlocks stop there; restoring it
        // keeps the shared container whole for later taps.
        TranslationStyledBlock after = table.getEndBlock().next;
        table.getEndBlock().next = null;
        tableFormatter.formatBlocks(table.getStartBlock());
        table.getEndBlock().next = after;
        show(htmlBuilder.getHtml());
    }

    private void show(String html) {
        this.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void showMessage(String message) {
        // Encoding keeps a headword in the message from being read as markup.
        show("<html><body><p>" + TextUtils.htmlEncode(message) + "</p></body></html>");
    }
}
