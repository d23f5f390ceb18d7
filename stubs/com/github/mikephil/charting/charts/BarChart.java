// Stand-in for MPAndroidChart (not served): a plain View that keeps the data it is given and draws one plain bar per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {
    private BarData data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(BarData data) { this.data = data; }

    public BarData getData() { return data; }

    public void setDescription(Description description) { this.description = description; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 12f * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        float top = textSize * 1.5f;
        float bottom = getHeight() - textSize * 1.5f;
        // With no data this stub draws nothing, where MPAndroidChart draws its no-data text
        // instead.
        if (data != null && data.getEntryCount() > 0 && bottom > top) {
            float max = data.getYMax();
            float slot = (float) getWidth() / data.getEntryCount();
            int index = 0;
            for (BarDataSet set : data.getDataSets()) {
                List<BarEntry> entries = set.getValues();
                for (int i = 0; i < entries.size(); i++, index++) {
                    // Bars go left to right in list order, ignoring each entry's x, and negative
                    // values are drawn as zero, unlike MPAndroidChart, which places bars at their
                    // x and draws negative bars below the axis.
                    float value = Math.max(0f, entries.get(i).getY());
                    float barTop = max > 0 ? bottom - (bottom - top) * value / max : bottom;
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(index * slot + slot * 0.1f, barTop, (index + 1) * slot - slot * 0.1f, bottom, paint);
                }
            }
            if (legend.isEnabled() && !data.getDataSets().isEmpty()) {
                paint.setColor(legend.getTextColor());
                canvas.drawText(data.getDataSets().get(0).getLabel(), 0, getHeight() - textSize * 0.3f, paint);
            }
        }
        if (description.isEnabled() && description.getText() != null) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth(), textSize, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
