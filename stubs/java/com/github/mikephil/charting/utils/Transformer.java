// Stand-in for MPAndroidChart's Transformer: maps values of one y axis (and the visible x range) to pixels of the content rectangle.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin, xRange = 1f, yMin, yRange = 1f;
    private boolean inverted;

    public Transformer(ViewPortHandler viewPort) { this.viewPort = viewPort; }

    /** Sets the visible value window: x from xMin over xRange, y from yMin over yRange. */
    public void prepareMatrix(float xMin, float xRange, float yMin, float yRange, boolean inverted) {
        this.xMin = xMin; this.xRange = xRange; this.yMin = yMin; this.yRange = yRange; this.inverted = inverted;
    }

    public float xToPixel(float x) {
        RectF c = viewPort.getContentRect();
        return c.left + (x - xMin) / xRange * c.width();
    }

    public float yToPixel(float y) {
        RectF c = viewPort.getContentRect();
        float f = (y - yMin) / yRange * c.height();
        return inverted ? c.top + f : c.bottom - f;
    }

    public float pixelToX(float px) {
        RectF c = viewPort.getContentRect();
        return xMin + (px - c.left) / c.width() * xRange;
    }

    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }

    public void rectValueToPixel(RectF r) { r.set(xToPixel(r.left), yToPixel(r.top), xToPixel(r.right), yToPixel(r.bottom)); }
}
