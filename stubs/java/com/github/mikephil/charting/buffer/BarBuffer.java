// Stand-in for MPAndroidChart's BarBuffer: four floats (left, top, right, bottom) per bar, fed from a data set's entries.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    public final float[] buffer;
    private float phaseX = 1f, phaseY = 1f, barWidth = 1f;
    private boolean inverted;
    private int dataSetIndex;

    public BarBuffer(int size) { buffer = new float[size]; }

    public void setPhases(float phaseX, float phaseY) { this.phaseX = phaseX; this.phaseY = phaseY; }

    public void setDataSet(int index) { dataSetIndex = index; }

    public void setInverted(boolean inverted) { this.inverted = inverted; }

    public void setBarWidth(float barWidth) { this.barWidth = barWidth; }

    public int size() { return buffer.length; }

    /**
     * Stacked entries become one bar of their y here; the library's buffer gives each stack
     * segment its own rectangle.
     */
    public void feed(IBarDataSet data) {
        int n = Math.min((int) Math.ceil(data.getEntryCount() * phaseX), buffer.length / 4);
        for (int i = 0, k = 0; i < n; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY();
            float top = inverted ? Math.min(y, 0) : Math.max(y, 0), bottom = inverted ? Math.max(y, 0) : Math.min(y, 0);
            if (top > 0) top *= phaseY; else bottom *= phaseY;
            buffer[k++] = e.getX() - barWidth / 2f;
            buffer[k++] = top;
            buffer[k++] = e.getX() + barWidth / 2f;
            buffer[k++] = bottom;
        }
    }
}
