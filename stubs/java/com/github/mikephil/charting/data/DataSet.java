// Stand-in for MPAndroidChart's DataSet: holds the app's list of entries and answers counts, min/max and colours from it.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> mValues;
    private List<Integer> colors = new ArrayList<>(List.of(Color.rgb(140, 234, 255)));
    private YAxis.AxisDependency axis = YAxis.AxisDependency.LEFT;
    private boolean highlightEnabled = true;

    /** The label names the set in a legend, which this stand-in does not draw. */
    public DataSet(List<T> values, String label) { mValues = values != null ? values : new ArrayList<>(); }

    public List<T> getValues() { return mValues; }

    public int getEntryCount() { return mValues.size(); }

    public T getEntryForIndex(int index) { return mValues.get(index); }

    public float getYMin() { float m = Float.MAX_VALUE; for (T e : mValues) m = Math.min(m, e.getY()); return m; }

    public float getYMax() { float m = -Float.MAX_VALUE; for (T e : mValues) m = Math.max(m, e.getY()); return m; }

    public float getXMin() { float m = Float.MAX_VALUE; for (T e : mValues) m = Math.min(m, e.getX()); return m; }

    public float getXMax() { float m = -Float.MAX_VALUE; for (T e : mValues) m = Math.max(m, e.getX()); return m; }

    public void setColor(int color) { colors = new ArrayList<>(List.of(color)); }

    /** Entry i takes colour i modulo the number of colours. */
    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int c : colors) this.colors.add(c);
    }

    public List<Integer> getColors() { return colors; }

    public int getColor() { return colors.get(0); }

    public int getColor(int index) { return colors.get(index % colors.size()); }

    public void setAxisDependency(YAxis.AxisDependency axis) { this.axis = axis; }

    public YAxis.AxisDependency getAxisDependency() { return axis; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    public boolean isHighlightEnabled() { return highlightEnabled; }

    // Value texts and highlight marks are not drawn by this stand-in (the app turns them off).
    public void setDrawValues(boolean enabled) { }

    public void setHighLightColor(int color) { }
}
