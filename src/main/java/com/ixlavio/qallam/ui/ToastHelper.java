/*
 * Builds a white-on-dark-grey TextView in code and shows it as a custom Toast view, loading the
 * font from assets on every call.
 */
package com.ixlavio.qallam.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts set in one of the app's fonts (assets/font/).
 */
public class ToastHelper {
    public static void showToast(Context context, String text, int duration, String fontName) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 12, 24, 12);
        // A font name with no file under assets/font/ makes createFromAsset throw, so no toast
        // shows.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + fontName));
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }
}
