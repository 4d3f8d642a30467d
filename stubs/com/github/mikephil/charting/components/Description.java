// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
// chart's description, which the app only switches off; the stand-in draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
