// Stand-in for MPAndroidChart's CombinedChart: bars and lines in one chart, drawn in the given order.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    /**
     * Only bars and lines exist here; the library's enum also has bubble, candle and scatter
     * kinds.
     */
    public enum DrawOrder { BAR, LINE }

    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};

    public CombinedChart(Context context) { super(context); }

    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) drawOrder = order;
    }

    @Override
    protected void drawData(Canvas c) {
        for (DrawOrder o : drawOrder) {
            if (o == DrawOrder.BAR) drawBars(c); else drawLines(c);
        }
    }
}
