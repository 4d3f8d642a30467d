// Stand-in for the app's copy of the AAChartCore chart library (a web view and a JavaScript chart
// library in the original): the scrollable plot area's settings, kept as given. The stand-in's
// AAChartView does not scroll; it fits the whole plot in the view.
package com.obrimex.jg.AAChartCoreLib.AAOptionsModel;

public class AAScrollablePlotArea {
    public Number minWidth;
    public Number scrollPositionX;

    public AAScrollablePlotArea minWidth(Number prop) {
        minWidth = prop;
        return this;
    }

    public AAScrollablePlotArea scrollPositionX(Number prop) {
        scrollPositionX = prop;
        return this;
    }
}
