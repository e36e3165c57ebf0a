package com.evrivo.langenscheidt.essential.german_slovenian;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.langenscheidt.essential.german_slovenian.widget.WidgetWordSmall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for README's start command, under Robolectric: installs a dictionary folder,
 * starts Start and prints its page, then hands a clicked URL to the page's WebView client the way
 * a WebView does and prints what follows; last adds a small word widget and prints its texts.
 *
 * mvn -q test -Dtest=StartExample [-Ddictionary=folder] [-Dentry=headword or URI] [-Dclick=URL]
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A folder that does not exist installs nothing, which shows the no-dictionary message.
        install(context, System.getProperty("dictionary", "stubs/dictionary"));
        String entry = System.getProperty("entry");
        Intent intent = new Intent(context, Start.class);
        if (entry != null) {
            // A value with :// is used as a full URI; anything else is looked up as a headword in
            // direction 0.
            intent.setData(entry.contains("://") ? android.net.Uri.parse(entry) : Start.buildUri("word", 0, entry, ""));
        }
        Activity start = Robolectric.buildActivity(Start.class, intent).setup().get();
        System.out.println(page(start));

        String click = System.getProperty("click");
        if (click != null) {
            System.out.println("-- click " + click);
            start = click(start, click);
            if (start != null) {
                // A click may load a URL in the same page, such as a picture, instead of rendering
                // new HTML, so that URL is printed when there is one.
                String url = shadowOf(webView(start)).getLastLoadedUrl();
                System.out.println(url != null ? "loaded " + url : page(start));
            }
        }

        View widget = widget(context);
        // Which of these views exist depends on whether the widget shows a word or a message,
        // hence the null check.
        for (int id : new int[] {R.id.word, R.id.text, R.id.message}) {
            TextView text = widget.findViewById(id);
            if (text != null) {
                System.out.println("widget: " + text.getText());
            }
        }
    }

    /**
     * Adds a small word widget, which the widget manager updates, and gives its views.
     */
    static View widget(Context context) {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context));
        return manager.getViewFor(manager.createWidget(WidgetWordSmall.class, R.layout.widget_small));
    }

    /**
     * Hands a clicked URL to the page's client and starts the Start that this asks for; null when
     * it goes to the system.
     */
    static Activity click(Activity start, String url) {
        WebView webView = webView(start);
        // The return value is ignored; the outcome is read from the activity started or the page
        // loaded.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        Intent next = shadowOf(start).getNextStartedActivity();
        // An intent without a component goes to another app, as for mailto, so no Start follows.
        if (next != null && next.getComponent() == null) {
            System.out.println("system: " + next.getAction() + " " + next.getData());
            return null;
        } else if (next != null) {
            return Robolectric.buildActivity(Start.class, next).setup().get();
        }
        // Nothing was started: the click changed the page inside the same activity.
        return start;
    }

    /**
     * Copies a dictionary folder into the app's files, as the app's installer does.
     */
    static void install(Context context, String folder) throws Exception {
        Path from = new File(folder).toPath();
        Path to = new File(context.getFilesDir(), "dictionary").toPath();
        if (!Files.isDirectory(from)) {
            return;
        }
        // Files.walk gives a folder before its contents, so each target folder exists before files
        // are copied into it.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    // Existing files are replaced, so installing again in one test overwrites
                    // earlier copies.
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static WebView webView(Activity activity) {
        // The WebView is expected to be the first child of the content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String page(Activity activity) {
        // This is the HTML of the last loadDataWithBaseURL call, not of a URL loaded later.
        return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
    }
}
