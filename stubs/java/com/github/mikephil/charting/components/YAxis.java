// Stand-in for MPAndroidChart's YAxis: a vertical axis (left or right), with space above and below the data and an inverted mode.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency dependency;
    private float spaceTop = 10f, spaceBottom = 10f;
    private boolean inverted;

    public YAxis(AxisDependency dependency) { this.dependency = dependency; }

    public AxisDependency getAxisDependency() { return dependency; }

    /** Space above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) { spaceTop = percent; }

    public void setInverted(boolean inverted) { this.inverted = inverted; }

    public boolean isInverted() { return inverted; }

    /** A zero line is not drawn by this stand-in; the app only turns it off. */
    public void setDrawZeroLine(boolean enabled) { }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = customMin ? mAxisMinimum : dataMin, max = customMax ? mAxisMaximum : dataMax;
        if (max == min) { max += 1f; min -= 1f; }
        float range = Math.abs(max - min);
        mAxisMinimum = customMin ? min : min - range / 100f * spaceBottom;
        mAxisMaximum = customMax ? max : max + range / 100f * spaceTop;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
