// Stand-in for MPAndroidChart (not served): the legend, drawn as the data set's label.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
