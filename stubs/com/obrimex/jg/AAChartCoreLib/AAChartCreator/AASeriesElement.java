// Stand-in for the app's copy of the AAChartCore chart library (a web view and a JavaScript chart
// library in the original): one series, kept as given. The data holds one value per category:
// numbers, numeric strings, or null for a gap.
package com.obrimex.jg.AAChartCoreLib.AAChartCreator;

public class AASeriesElement {
    public String name;
    public Object color;
    public String type;
    public String dashStyle;
    public Object[] data;

    public AASeriesElement name(String prop) {
        name = prop;
        return this;
    }

    public AASeriesElement color(Object prop) {
        color = prop;
        return this;
    }

    public AASeriesElement type(String prop) {
        type = prop;
        return this;
    }

    public AASeriesElement dashStyle(String prop) {
        dashStyle = prop;
        return this;
    }

    public AASeriesElement data(Object[] prop) {
        data = prop;
        return this;
    }
}
