/*
 * Turns a list of amounts into bar entries and binds them to an MPAndroidChart BarChart, with a
 * caption built from the collection name. Callers fill the data with setEntries before calling
 * renderChart. Both methods are synchronized on the instance, so a render never runs while
 * setEntries is rebuilding the list.
 */
package com.vallabex.collpy.chartservices;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class BarChartService {
    List<String> labels = new ArrayList<>();
    ArrayList<BarEntry> entries = new ArrayList<>();
    String collectionName = null;

    public BarChartService(Context context, String collectionName) {
        this.collectionName = collectionName;
    }

    /**
     * Wraps the current entries in one data set coloured from the COLORFUL_COLORS template and
     * sets it as the chart's data. The same chart object is returned. If setEntries was never
     * called, the data set is empty.
     */
    public synchronized BarChart renderChart(Context context, BarChart barChart) {
        BarDataSet dataSet = new BarDataSet(entries, "Collection Amount");
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);

        BarData data = new BarData(dataSet);
        barChart.setData(data);

        Description desc = new Description();
        desc.setText(collectionName + " Daily Collection Data");
        barChart.setDescription(desc);

        return barChart;
    }

    public synchronized void setEntries(List<Float> amountsList){
        entries = new ArrayList<>();
        // X positions start at 1, so amounts [5.0, 7.5] become entries (1, 5.0, "1") and (2, 7.5,
        // "2"). Each entry's data label repeats its x position.
        for(Integer i =1; i <= amountsList.size(); i++){
            entries.add(new BarEntry(i , amountsList.get(i-1), String.valueOf(i)));
        }
    }

    /**
     * Builds the labels "1" through labelsCount; a count of zero or less gives an empty list.
     */
    public synchronized void createLabels(Integer labelsCount){
        labels = new ArrayList<>();
        for(Integer i =1; i <= labelsCount; i++)
            labels.add(String.valueOf(i));
    }
}
