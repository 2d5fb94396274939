/*
 * Keeps one key in static state for the whole process and hands it, parsed as an int, to
 * CharShifter, which adds it to every character.
 */
package app.base.core.db;

import com.ixlavio.qallam.ui.CharShifter;

/**
 * Turns a meaning, as the dictionary stores it, into readable text. The key is the number of
 * places its characters were shifted back when stored, so only that key gives the text back.
 */
public class Transliterator {
    private static String language;

    public static void setLanguage(String key) {
        language = key;
    }

    /**
     * Throws NumberFormatException until setLanguage has stored a numeric key.
     */
    public static String transliterate(String text) {
        return CharShifter.shiftChars(text, Integer.parseInt(language));
    }
}
