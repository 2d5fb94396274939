/*
 * Runs the text through a new ICU ArabicShaping set to shape letters only; if shaping fails, the
 * input comes back unchanged, so callers always get a string.
 */
package app.base.core.util;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Makes Arabic-script text ready for display: each letter takes its joined form. Other characters,
 * such as digits, are left as they are.
 */
public class TextHelper {
    public static String toDisplayText(String text) {
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}
