/*
 * init starts the engine asynchronously; enabled stays false until onInit reports success and
 * Arabic is accepted, and play is silently skipped until then.
 */
package common.base.app.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks a word aloud through TextToSpeech in Arabic.
 */
public class SoundPlayer {
    private static TextToSpeech textToSpeech;
    private static boolean enabled = false;

    public static void init(Context context) {
        enabled = false;
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // setLanguage returns LANG_AVAILABLE or a closer country or variant match when it
                // succeeds and negative codes otherwise, so >= accepts every supported case.
                enabled = status == TextToSpeech.SUCCESS
                        && textToSpeech.setLanguage(new Locale("ar")) >= TextToSpeech.LANG_AVAILABLE;
            }
        });
    }

    /**
     * True once TextToSpeech is ready and speaks Arabic.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void play(String text) {
        if (enabled) {
            // QUEUE_FLUSH cuts off whatever is being spoken; the text doubles as the utterance id.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }
}
