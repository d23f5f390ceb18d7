// Stand-in for MPAndroidChart (not served): the x axis (its settings are kept).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
