/*
 * Process-wide static state: init binds the preferences file, getColor reads it with a fallback,
 * and setColor writes it and then calls every listener, in registration order, on the caller's
 * thread.
 */
package common.base.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's theme colour, kept in preferences. Every registered listener hears a change.
 */
public class ColorPicker {
    private static final int DEFAULT_COLOR = Color.parseColor("#ff39b892");
    /**
     * Only ever appended to, so a listener registered twice hears each change twice.
     */
    private static final List<ColorListener> listeners = new ArrayList<>();
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("color", Context.MODE_PRIVATE);
    }

    /**
     * The stored colour, or the default one while none is stored or before init.
     */
    public static int getColor() {
        return preferences == null ? DEFAULT_COLOR : preferences.getInt("color", DEFAULT_COLOR);
    }

    public static void setColor(int color) {
        // init must have run; unlike getColor, this dereferences preferences with no null check.
        preferences.edit().putInt("color", color).apply();
        for (ColorListener listener : listeners) {
            listener.onColorChanged(color);
        }
    }

    public static void setColorListener(ColorListener listener) {
        listeners.add(listener);
    }

    public interface ColorListener {
        void onColorChanged(int color);
    }
}
