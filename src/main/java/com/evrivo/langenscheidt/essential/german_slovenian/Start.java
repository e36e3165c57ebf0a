package com.evrivo.langenscheidt.essential.german_slovenian;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evrivo.langenscheidt.essential.german_slovenian.translation.BlockContainer;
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
    static Engine openEngine(Context context) {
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
        setContentView(this.webView);

        this.engine = openEngine(this);
        if (this.engine == null) {
            showMessage(getString(R.string.no_dictionary));
            return;
        }
        Uri uri = getIntent().getData();
        String word = this.engine.getHeadwords().get(0);
        if (uri != null) {
            this.engine.setDirection(Integer.parseInt(uri.getPathSegments().get(0)));
            word = uri.getQueryParameter("label");
        }
        this.container = this.engine.lookup(word);
        if (this.container == null) {
            showMessage(getString(R.string.no_entry, word));
            return;
        }
        HtmlBuilder htmlBuilder = new HtmlBuilder(this, this.engine);
        this.formatter = new TranslationFormatter(htmlBuilder, this.container);
        this.formatter.prepareBlocks();
        this.formatter.setTableState(TranslationFormatter$TableState.GONE);
        this.formatter.format();
        show(htmlBuilder.getHtml());
    }

    private void show(String html) {
        this.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void showMessage(String message) {
        show("<html><body><p>" + TextUtils.htmlEncode(message) + "</p></body></html>");
    }
}
