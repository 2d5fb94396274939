/*
 * Keeps originalText beside the shown text, set and read only by callers, and shows a clear icon
 * whenever the shown text is non-empty.
 */
package com.ixlavio.qallam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field. It keeps the text as typed on the app's keyboard, and shows a clear icon at
 * its right end while it holds text.
 */
public class CustomEditText extends EditText {
    /**
     * Empty, not null, until a caller sets it.
     */
    private String originalText = "";

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void updateClearIcon() {
        // A resource id of 0 means no drawable, so the icon is removed when the text is empty.
        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }
}
