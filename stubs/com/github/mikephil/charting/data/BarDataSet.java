// Stand-in for MPAndroidChart (not served): the entries of one series with their label and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private int valueTextColor = Color.BLACK;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : entries;
        this.label = label;
    }

    public List<BarEntry> getValues() { return entries; }

    public int getEntryCount() { return entries.size(); }

    public String getLabel() { return label; }

    public void setColors(int... colors) { this.colors = colors; }

    /** Colours repeat when there are more bars than colours. */
    public int getColor(int index) { return colors[index % colors.length]; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }

    public float getYMax() {
        float max = 0f;
        for (BarEntry e : entries) max = Math.max(max, e.getY());
        return max;
    }
}
