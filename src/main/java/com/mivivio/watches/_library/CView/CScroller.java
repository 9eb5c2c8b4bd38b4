/*
 * Scroller that multiplies the duration passed to each startScroll by a settable factor, 1 by
 * default; fling and other methods are left as they are.
 */
package com.mivivio.watches._library.CView;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CScroller extends Scroller {

    private double mScrollFactor = 1;

    public CScroller(Context context) {
        super(context);
    }

    public CScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public CScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: factor 2 turns 250 ms into 500. The product is truncated to an int.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }
}
