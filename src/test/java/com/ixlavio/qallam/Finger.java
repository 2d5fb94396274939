/*
 * Turns a point in a view's own coordinates into window coordinates and sends a down then up event
 * to the root view, so normal touch dispatch picks the view under that point. The centre and span
 * variants only work out that point and call the base tap. The base tap then advances
 * Robolectric's main looper so delayed click handling runs before the caller checks results.
 */
package com.ixlavio.qallam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.time.Duration;

/**
 * Touches the screen as a finger does: the touch goes to the window that shows the view (its decor
 * view) at that point of the screen, and reaches whatever view lies there.
 */
public final class Finger {
    private Finger() {
    }

    /** Taps the point (x, y) given in the view's own coordinates. */
    public static void tap(View view, float x, float y) {
        int[] at = new int[2];
        // The view's top-left offset in its window is added to (x, y); for example, a view at (0,
        // 200) tapped at (10, 5) gets events at (10, 205).
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // Up comes 50 ms after down at the same point, so there is no movement that could be read
        // as a scroll.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        // a list acts on a tapped row once the tap is told from a scroll and its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getPressedStateDuration()));
    }

    /** Taps the middle of the view. */
    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps the middle of a span of the text that the view shows, where its layout draws it. */
    public static void tap(TextView view, Object span) {
        Spanned text = (Spanned) view.getText();
        // A span covering offsets 10 to 20 gives offset 15; the tap lands at that character's x
        // and midway down its line, shifted by the total padding into view coordinates.
        int middle = (text.getSpanStart(span) + text.getSpanEnd(span)) / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(middle);
        tap(view, view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle),
                view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
    }
}
