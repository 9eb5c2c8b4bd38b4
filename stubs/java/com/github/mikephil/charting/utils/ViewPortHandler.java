// Stand-in for MPAndroidChart's ViewPortHandler: the chart's content rectangle (where data is drawn) and bounds checks against it.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    /**
     * Only this call sets the rect here; MPAndroidChart derives it from the chart's size and
     * offsets.
     */
    public void setContent(float left, float top, float right, float bottom) { content.set(left, top, right, bottom); }

    public RectF getContentRect() { return content; }

    public float contentLeft() { return content.left; }

    public float contentRight() { return content.right; }

    public float contentTop() { return content.top; }

    public float contentBottom() { return content.bottom; }

    public boolean isInBoundsLeft(float x) { return content.left <= x + 1; }

    public boolean isInBoundsRight(float x) { return content.right >= (int) (x * 100f) / 100f - 1; }

    public boolean isInBoundsY(float y) { return content.top <= y && content.bottom >= (int) (y * 100f) / 100f; }
}
