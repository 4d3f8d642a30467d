// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the x
// axis, whose labels the stand-in draws below the plot.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private float mGranularity;

    // The stand-in always writes the x labels below the plot.
    public void setPosition(XAxisPosition position) {
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }
}
