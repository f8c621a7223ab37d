/*
 * Formats axis values as whole percentages.
 */
package com.ixsanex.minioption.mychart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class RightAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so 2.9 shows as 2% and -2.9 as -2%.
        return (int) value + "%";
    }
}
