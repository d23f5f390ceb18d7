// Stand-in for MPAndroidChart (not served): a value axis (its settings are kept).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
