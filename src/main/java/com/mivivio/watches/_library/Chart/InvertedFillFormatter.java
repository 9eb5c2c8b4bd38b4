/*
 * Picks the y value that a line data set's fill area reaches to, and returns it to the chart
 * library through IFillFormatter.
 */
package com.mivivio.watches._library.Chart;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class InvertedFillFormatter implements IFillFormatter
{
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider)
    {
        float fillMin = 0f;
        float chartMinValue = dataProvider.getYChartMin();
        float chartMaxValue = dataProvider.getYChartMax();
        LineData data = dataProvider.getLineData();

        // A set that crosses zero fills to zero; otherwise a set of values 2 to 8, in data with no
        // negatives, fills up to the chart maximum.
        if (dataSet.getYMax() > 0 && dataSet.getYMin() < 0)
            fillMin = 0f;
        else
        {

            float max, min;

            if (data.getYMax() > 0)
                max = 0f;
            else
                max = chartMinValue;

            if (data.getYMin() < 0)
                min = 0f;
            else
                min = chartMaxValue;

            fillMin = dataSet.getYMin() >= 0 ? min : max;

        }

        return fillMin;
    }
}
