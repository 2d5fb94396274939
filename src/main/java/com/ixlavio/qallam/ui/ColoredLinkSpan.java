/*
 * Subclasses supply onClick; this class only picks the draw colour, with a null field meaning none
 * was given.
 */
package com.ixlavio.qallam.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link drawn in the colour given to it, or in the link colour when none is given.
 */
public abstract class ColoredLinkSpan extends ClickableSpan {
    private final Integer color;

    public ColoredLinkSpan() {
        this.color = null;
    }

    public ColoredLinkSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour and underline first, so only the colour is replaced.
        super.updateDrawState(ds);
        ds.setColor(color != null ? color : ds.linkColor);
    }
}
