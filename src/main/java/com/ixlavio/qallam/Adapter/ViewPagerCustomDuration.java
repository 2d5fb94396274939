/*
 * A ViewPager that uses reflection to replace its private scroller with a DurationScroller built
 * on ViewPager's own static interpolator. Page changes keep their easing, but their length can be
 * scaled. Both constructors make the swap right after the superclass has set up the pager.
 */
package com.ixlavio.qallam.Adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {

    /**
     * Stays null if any reflective step throws, because postInitViewPager swallows the exception.
     */
    private DurationScroller mScroller = null;

    //constructor
    @SuppressWarnings("unused")
    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    //constructor
    @SuppressWarnings("unused")
    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
        	Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            
            // get(null) reads the interpolator because sInterpolator is a static field.
            mScroller = new DurationScroller(getContext(), (Interpolator)interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    /**
     * Set the value i.e. multiple for the scroll duration.
     *
     * @param scrollFactor factor value defines the speed of scrolling,
     *                     value 1 is denoting no change.
     */
    @SuppressWarnings("unused")
    public void setScrollDurationFactor(double scrollFactor) {
        // Relies on postInitViewPager having installed the scroller; for example, 2 doubles each
        // page-change duration and 0.5 halves it.
        mScroller.setScrollFactor(scrollFactor);
    }

}
