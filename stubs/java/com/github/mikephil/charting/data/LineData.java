// Stand-in for MPAndroidChart's LineData: line data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;

public class LineData extends ChartData<ILineDataSet> {
    public LineData(ILineDataSet... sets) { mDataSets.addAll(Arrays.asList(sets)); }
}
