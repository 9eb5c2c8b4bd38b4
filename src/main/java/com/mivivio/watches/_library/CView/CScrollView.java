/*
 * ScrollView that never intercepts touch events, so its children always receive them. Down and
 * cancel events are still fed to its own scroll handling, and its onTouchEvent claims every event
 * it is given.
 */
package com.mivivio.watches._library.CView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CScrollView extends ScrollView {
    public CScrollView(Context context) {
        super(context);
    }

    public CScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Lets the scroll logic see a gesture start, and its cancellation, even though the
                // children receive the gesture.
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                break;
            default:
                break;
        }
        return false; // let children handle it
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning true for every event keeps the rest of any gesture that reaches this view
        // coming to it.
        return true;
    }
}
