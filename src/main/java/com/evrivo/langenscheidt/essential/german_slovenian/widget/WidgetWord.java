/*
 * On each update it either shows the no-dictionary message layout or picks the day's headword. It
 * formats that headword's entry into plain text through HtmlBuilder and TranslationFormatter, then
 * shows word and text with a tap that opens Start. Every given widget id gets the same views, and
 * subclasses supply the two layouts.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evrivo.langenscheidt.essential.german_slovenian.Engine;
import com.evrivo.langenscheidt.essential.german_slovenian.R;
import com.evrivo.langenscheidt.essential.german_slovenian.Start;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.builder.HtmlBuilder;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.formatter.TranslationFormatter;

import java.util.List;

/**
 * A home-screen widget that shows a headword of the dictionary, a new one each day, and its
 * translation text; a tap opens the entry in Start. Each size gives its own layouts.
 */
public abstract class WidgetWord extends AppWidgetProvider {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final String name;

    public WidgetWord(String name) {
        this.name = name;
    }

    protected abstract int getLayout(Context context);

    protected abstract int getLayoutMessage(Context context);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Engine engine = Start.openEngine(context);
        RemoteViews views;
        if (engine == null) {
            views = new RemoteViews(context.getPackageName(), getLayoutMessage(context));
            views.setTextViewText(R.id.message, context.getString(R.string.no_dictionary));
        } else {
            List<String> headwords = engine.getHeadwords();
            // Whole days since the epoch modulo the headword count give the index, e.g. day 20000
            // with 300 headwords gives 200, so the word changes at UTC midnight and cycles through
            // the list.
            String word = headwords.get((int) (System.currentTimeMillis() / DAY % headwords.size()));
            HtmlBuilder htmlBuilder = new HtmlBuilder(context, engine);
            TranslationFormatter formatter = new TranslationFormatter(htmlBuilder, engine.lookup(word));
            formatter.prepareBlocks();
            formatter.refreshTextBlocks();

            views = new RemoteViews(context.getPackageName(), getLayout(context));
            views.setTextViewText(R.id.word, word);
            // Only the builder's plain text is shown; no HTML page is built here.
            views.setTextViewText(R.id.text, htmlBuilder.getText());
            // The label carries the word and the path segment the direction, both of which Start
            // reads; the link parameter carries the dictionary key.
            Intent intent = new Intent(Intent.ACTION_VIEW, Start.buildUri("link", engine.getDirection().getId(), word,
                    engine.getDictionaryKey()), context, Start.class);
            // FLAG_IMMUTABLE keeps other apps from changing the intent; FLAG_UPDATE_CURRENT lets a
            // matching earlier PendingIntent take this intent's extras.
            views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
