// Stand-in for the app's copy of the AAChartCore chart library (a web view and a JavaScript chart
// library in the original): the chart's settings, series and categories, kept as given for
// AAChartView to draw.
package com.obrimex.jg.AAChartCoreLib.AAChartCreator;

import com.obrimex.jg.AAChartCoreLib.AAOptionsModel.AAScrollablePlotArea;

public class AAChartModel {
    public String chartType;
    public Object backgroundColor;
    public Float xAxisGridLineWidth;
    public String markerSymbol;
    public Float markerRadius;
    public Integer animationDuration;
    public AAScrollablePlotArea scrollablePlotArea;
    public AASeriesElement[] series;
    public String[] categories;

    public AAChartModel chartType(String prop) {
        chartType = prop;
        return this;
    }

    public AAChartModel backgroundColor(Object prop) {
        backgroundColor = prop;
        return this;
    }

    public AAChartModel xAxisGridLineWidth(Float prop) {
        xAxisGridLineWidth = prop;
        return this;
    }

    public AAChartModel markerSymbol(String prop) {
        markerSymbol = prop;
        return this;
    }

    public AAChartModel markerRadius(Float prop) {
        markerRadius = prop;
        return this;
    }

    public AAChartModel animationDuration(Integer prop) {
        animationDuration = prop;
        return this;
    }

    public AAChartModel scrollablePlotArea(AAScrollablePlotArea prop) {
        scrollablePlotArea = prop;
        return this;
    }

    public AAChartModel series(AASeriesElement[] prop) {
        series = prop;
        return this;
    }

    public AAChartModel categories(String[] prop) {
        categories = prop;
        return this;
    }
}
