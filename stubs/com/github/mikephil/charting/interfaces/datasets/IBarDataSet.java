// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a data
// set that a BarChart draws.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
    int getBarShadowColor();
}
