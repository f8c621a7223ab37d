// Stand-in for MPAndroidChart 3.0's LineData (not served by any registry): the data sets of a line chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;
    private float yMin;
    private float yMax;
    private float xMin;
    private float xMax;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public Entry getEntryForHighlight(Highlight highlight) {
        ILineDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
        // The highlight's x is cut to an int and used as a list index, where MPAndroidChart looks
        // the entry up by its x value.
        int index = (int) highlight.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }

    /** Computes the value ranges again after the points changed. */
    public void notifyDataChanged() {
        yMin = xMin = Float.MAX_VALUE;
        yMax = xMax = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
            }
        }
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }
}
