/*
 * Labels a chart axis with three fixed strings, showing text only at zero, at the midpoint and at
 * the axis maximum.
 */
package com.ixsanex.minioption.mychart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class LeftAxisValueFormatter implements IAxisValueFormatter {
    private String[] labels = new String[]{"09:30", "11:30/13:00", "15:00"};

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The midpoint is half the axis maximum, so a maximum of 240 gives 120. Values are matched
        // by exact float equality, so any other tick gets an empty label.
        float centerValue = axis.mAxisMaximum / 2;
        String content = "";
        if (value == 0) {
            content = labels[0];
        } else if (value == centerValue) {
            content = labels[1];
        } else if (value == axis.mAxisMaximum) {
            content = labels[2];
        }
        return content;
    }
}
