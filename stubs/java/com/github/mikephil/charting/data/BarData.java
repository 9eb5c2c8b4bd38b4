// Stand-in for MPAndroidChart's BarData: bar data sets and the bar width (in x units).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... sets) { mDataSets.addAll(Arrays.asList(sets)); }

    public void setBarWidth(float width) { barWidth = width; }

    public float getBarWidth() { return barWidth; }

    /**
     * Puts the i-th entries of all sets side by side in group i, starting at fromX: each group is
     * groupSpace plus, per set, the bar width and barSpace wide.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int max = 0;
        for (IBarDataSet s : mDataSets) max = Math.max(max, s.getEntryCount());
        float step = barWidth + barSpace, group = mDataSets.size() * step + groupSpace;
        for (int i = 0; i < max; i++) {
            float x = fromX + i * group + groupSpace / 2f + step / 2f;
            for (IBarDataSet s : mDataSets) {
                if (i < s.getEntryCount()) s.getEntryForIndex(i).setX(x);
                x += step;
            }
        }
    }
}
