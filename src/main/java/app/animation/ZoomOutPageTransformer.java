package app.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.view.ViewHelper;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setAlpha(page, 0);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            final float MIN_SCALE = 0.85f;
            // The scale is 1 - |position| until it reaches the 0.85 floor. Position 0.1 gives 0.9,
            // and 0.5 gives 0.85.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Each margin is half the size lost to scaling. A 1000 px wide page at scale 0.9 gives
            // 50 px.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            if (position < 0) {
                ViewHelper.setTranslationX(page, (horzMargin - vertMargin / 2));
            } else {
                ViewHelper.setTranslationX(page, (-horzMargin + vertMargin / 2));
            }

            // Scale the page down (between MIN_SCALE and 1)
            ViewHelper.setScaleX(page, scaleFactor);
            ViewHelper.setScaleY(page, scaleFactor);

            // Fade the page relative to its size.
            ViewHelper.setAlpha(page, 0.5f + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - 0.5f));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setAlpha(page, 0);
        }
    }
}
