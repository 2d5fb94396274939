/*
 * Extends KeyboardView only to give callers hiding the keyboard one call, onHide, that reaches the
 * platform's closing().
 */
package com.ixlavio.qallam.Keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The app's on-screen keyboard.
 */
public class KDKeyboardView extends KeyboardView {
    public KDKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the key preview and any pop-up keyboard.
     */
    public void onHide() {
        closing();
    }
}
