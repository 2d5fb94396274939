/*
 * Only the constructor used by layout inflation exists; everything else is TextView's.
 */
package com.ixlavio.qallam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of the app's layouts.
 */
public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
