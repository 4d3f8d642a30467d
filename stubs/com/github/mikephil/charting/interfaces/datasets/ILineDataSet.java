// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a
// data set that a LineChart draws.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
    float getLineWidth();

    boolean isDrawCirclesEnabled();
}
