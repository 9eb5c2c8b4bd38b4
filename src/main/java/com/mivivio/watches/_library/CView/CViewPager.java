/*
 * ViewPager that, at construction, uses reflection to replace its private scroller with a
 * CScroller built on ViewPager's own interpolator. Page-change animations can then be slowed or
 * sped up through setScrollDurationFactor.
 */
package com.mivivio.watches._library.CView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CViewPager extends ViewPager {

    /**
     * Stays null when the reflective replacement fails.
     */
    private CScroller mScroller = null;

    public CViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public CViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
            // The field names must match ViewPager's private fields. If either one is missing, the
            // exception is logged and the default scroller stays in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // sInterpolator is static, so it is read with a null target.
            mScroller = new CScroller(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            Log.e("CViewPager", String.valueOf(e.getMessage()));
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Depends on the scroller replacement having succeeded; otherwise the default scroller is kept.
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

}
