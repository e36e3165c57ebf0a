/*
 * Lays text out with StaticLayout at the given pixel size and wrap width, then copies each
 * laid-out line into its own bitmap, top line first; one shared instance is made lazily under a
 * class lock.
 */
package com.evrivo.langenscheidt.essential.german_slovenian;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws styled text that no web font shows (phonetics, private use symbols) into bitmaps, one per
 * line.
 */
public class PhoneticRenderer {
    private static PhoneticRenderer instance;

    public static synchronized PhoneticRenderer getInstance() {
        if (instance == null) {
            instance = new PhoneticRenderer();
        }
        return instance;
    }

    public final float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public final List<Bitmap> render(CharSequence text, float textSizePx, int widthPx) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, widthPx).build();
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int line = 0; line < layout.getLineCount(); line++) {
            // createBitmap rejects zero sizes, so each side is at least 1; e.g. a line width of
            // 12.3 rounds up to 13, and an empty line gives width 1.
            int width = Math.max(1, (int) Math.ceil(layout.getLineWidth(line)));
            int height = Math.max(1, layout.getLineBottom(line) - layout.getLineTop(line));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Shifting the canvas by the line's left and top edges puts just this line at the
            // bitmap's origin; the rest of the layout falls outside and is clipped.
            canvas.translate(-layout.getLineLeft(line), -layout.getLineTop(line));
            layout.draw(canvas);
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }
}
