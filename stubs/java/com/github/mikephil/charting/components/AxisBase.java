// Stand-in for MPAndroidChart's AxisBase: an axis's range, its labels (at round intervals, through the formatter), lines and limit lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AxisBase extends ComponentBase {
    /**
     * Fixed at six here; the library's axis also defaults to six labels but lets setLabelCount
     * change the count.
     */
    private static final int LABEL_COUNT = 6;
    private boolean drawAxisLine = true, drawGridLines = true, drawLabels = true, limitLinesBehind;
    private IAxisValueFormatter formatter;
    private final List<LimitLine> limitLines = new ArrayList<>();
    protected boolean customMin, customMax;
    public float mAxisMinimum, mAxisMaximum, mAxisRange;
    /** Values that get a label, from the last {@link #computeLabels}. */
    public float[] mEntries = new float[0];
    private int decimals;

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setValueFormatter(IAxisValueFormatter f) { formatter = f; }

    public void setAxisMinimum(float min) {
        customMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setAxisMaximum(float max) {
        customMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /** @deprecated as in the library: use {@link #setAxisMinimum}. */
    @Deprecated
    public void setAxisMinValue(float min) { setAxisMinimum(min); }

    public void addLimitLine(LimitLine l) { limitLines.add(l); }

    public void removeAllLimitLines() { limitLines.clear(); }

    public List<LimitLine> getLimitLines() { return limitLines; }

    public void setDrawLimitLinesBehindData(boolean enabled) { limitLinesBehind = enabled; }

    public boolean isDrawLimitLinesBehindDataEnabled() { return limitLinesBehind; }

    /** Sets the axis range from the data's range, unless a minimum or maximum was set. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMin ? mAxisMinimum : dataMin, max = customMax ? mAxisMaximum : dataMax;
        if (max == min) { max += 1f; min -= 1f; }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    /** Places about six labels at a round interval between min and max. */
    public void computeLabels(float min, float max) {
        double range = Math.abs((double) max - min);
        if (range == 0 || Double.isInfinite(range) || Double.isNaN(range)) { mEntries = new float[0]; return; }
        double raw = range / LABEL_COUNT, m = Math.pow(10, 1 - (int) Math.ceil(Math.log10(raw)));
        double interval = Math.round(raw * m) / m, mag = Math.pow(10, Math.floor(Math.log10(interval)));
        if ((int) (interval / mag) > 5) interval = Math.floor(10 * mag);
        double first = Math.ceil(Math.min(min, max) / interval) * interval;
        int n = 0;
        while (n < 100 && first + n * interval <= Math.max(min, max) + interval * 1e-6) n++;
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = (float) (first + i * interval);
        decimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    public String getFormattedLabel(int index) {
        float v = mEntries[index];
        return formatter != null ? formatter.getFormattedValue(v, this) : String.format(Locale.getDefault(), "%,." + decimals + "f", v);
    }
}
