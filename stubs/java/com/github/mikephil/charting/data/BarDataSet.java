// Stand-in for MPAndroidChart's BarDataSet: bars' entries and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int shadowColor = Color.rgb(215, 215, 215);

    public BarDataSet(List<BarEntry> values, String label) { super(values, label); }

    public void setBarShadowColor(int color) { shadowColor = color; }

    public int getBarShadowColor() { return shadowColor; }

    /** Stack labels name the parts of stacked bars in a legend, which is not drawn here. */
    public void setStackLabels(String[] labels) { }

    public int getBarBorderColor() { return Color.BLACK; }

    public float getBarBorderWidth() { return 0f; }
}
