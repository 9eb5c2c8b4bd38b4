// Stand-in for MPAndroidChart's CombinedData: bar data and line data for one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private BarData bars;
    private LineData lines;

    public void setData(BarData data) { bars = data; rebuild(); }

    public void setData(LineData data) { lines = data; rebuild(); }

    public BarData getBarData() { return bars; }

    public LineData getLineData() { return lines; }

    /**
     * Bars come before lines here, while MPAndroidChart lists the line data first, so data set
     * indices differ between the two.
     */
    public List<ChartData<?>> getAllData() {
        List<ChartData<?>> all = new ArrayList<>();
        if (bars != null) all.add(bars);
        if (lines != null) all.add(lines);
        return all;
    }

    private void rebuild() {
        mDataSets = new ArrayList<>();
        for (ChartData<?> d : getAllData()) mDataSets.addAll(d.getDataSets());
    }
}
