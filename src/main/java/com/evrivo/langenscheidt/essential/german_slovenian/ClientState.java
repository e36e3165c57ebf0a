package com.evrivo.langenscheidt.essential.german_slovenian;

import android.content.res.Resources;

/**
 * What the formatter needs to know of the screen it writes for.
 */
public class ClientState {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The system font scale as a percentage; 100 is normal.
     */
    public static int getFontScale() {
        // Rounded to a whole percent: a font scale of 1.15 gives 115.
        return Math.round(Resources.getSystem().getConfiguration().fontScale * 100);
    }
}
