// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a y
// axis, drawn with its labels outside the plot.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private float mSpaceTop = 10f;

    // The stand-in spaces the labels evenly, so force changes nothing.
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
    }

    // The stand-in always writes the y labels outside the plot.
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Room above the highest value, in percent of the range, when no maximum is set. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }
}
