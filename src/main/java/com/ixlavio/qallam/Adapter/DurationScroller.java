/*
 * A Scroller whose startScroll scales every requested duration by a settable factor, so a view
 * using it scrolls slower or faster.
 */
package com.ixlavio.qallam.Adapter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class DurationScroller extends Scroller {

    private double scrollFactor = 1;

    //constructor
    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    //set the factor
    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @SuppressWarnings("unused")
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int; for example, a factor of 1.5 turns 250 ms into 375.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }

}
