// Stand-in for MPAndroidChart's LimitLine: a line at a fixed value of an axis, with an optional label at its right end, above it.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.utils.Utils;

public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { RIGHT_TOP }

    private final float limit;
    private int lineColor = Color.rgb(237, 91, 91);
    private float lineWidth = Utils.convertDpToPixel(2f);
    private String label = "";
    private DashPathEffect dash;

    public LimitLine(float limit) {
        this.limit = limit;
        setTextSize(9f);
    }

    public float getLimit() { return limit; }

    public void setLineColor(int color) { lineColor = color; }

    public int getLineColor() { return lineColor; }

    public void setLineWidth(float width) { lineWidth = Utils.convertDpToPixel(Math.max(0.2f, Math.min(12f, width))); }

    public float getLineWidth() { return lineWidth; }

    public void setLabel(String label) { this.label = label; }

    public String getLabel() { return label; }

    /**
     * The position is ignored in this stub, so the label always stays at the right top;
     * MPAndroidChart stores it for its renderer.
     */
    public void setLabelPosition(LimitLabelPosition position) { }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
    }

    public DashPathEffect getDashPathEffect() { return dash; }
}
