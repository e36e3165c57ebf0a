package com.evrivo.langenscheidt.essential.german_slovenian;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class TranslationUtils {

    /**
     * A char that is no part of a word: neither a letter, a digit nor a combining mark.
     */
    public static boolean isSeparator(char ch) {
        // Accents stored as separate combining marks stay inside the word.
        return !Character.isLetterOrDigit(ch) && !isCombining(ch);
    }

    /**
     * White space and the brackets and punctuation around a transcription.
     */
    public static boolean isPhoneticSeparator(char ch) {
        return Character.isWhitespace(ch) || "[]()/,;".indexOf(ch) >= 0;
    }

    public static boolean isCombining(char ch) {
        // Only non-spacing marks count; enclosing and spacing marks do not.
        return Character.getType(ch) == Character.NON_SPACING_MARK;
    }

    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the whole string on one line, with no line breaks inside it.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
