// Stand-in for MPAndroidChart's XAxis: the horizontal axis, drawn below the data, with optionally rotated labels.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) { }

    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }

    public float getLabelRotationAngle() { return labelRotationAngle; }
}
