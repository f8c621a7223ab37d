/*
 * A line chart that replaces the library's single marker with three: one at the left edge of the
 * content, one at the right edge, and one under the point. Callers must pass the markers through
 * setMyMarkerView and a ChartDataModel through setDataModel. Until both are set, drawMarkers draws
 * nothing. For each highlight, the model's right and bottom lists are indexed by the highlighted
 * x, and those elements feed the right and bottom markers. The left marker formats the entry's own
 * y value.
 */
package com.ixsanex.minioption.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.ixsanex.minioption.model.ChartDataModel;

public class MyLineChart extends LineChart {

    private MyLeftMarkerView myMarkerViewLeft;
    private MyRightMarkerView myMarkerViewRight;
    private MyBottomMarkerView myBottomMarkerView;
    private ChartDataModel dataModel;

    private float lastPrice;

    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyMarkerView(MyLeftMarkerView marker, MyRightMarkerView markerRight, MyBottomMarkerView bottom) {
        this.myMarkerViewLeft = marker;
        this.myMarkerViewRight = markerRight;
        this.myBottomMarkerView = bottom;
    }

    public void setDataModel(ChartDataModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        if (myMarkerViewLeft == null || myMarkerViewRight == null || myBottomMarkerView == null || !isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }

        // Both lists must be non-empty because they are indexed by the highlight's x further down.
        if (dataModel == null || dataModel.getXBottomData() == null || dataModel.getXBottomData().isEmpty()
                || dataModel.getYRightData() == null || dataModel.getYRightData().isEmpty()) {
            return;
        }

        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];

            LineData lineData = (LineData) mData;
            IDataSet set = lineData.getDataSetByIndex(highlight.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

            int entryIndex = set.getEntryIndex(e);
            // Entries beyond the animated part are skipped. With 100 entries and phaseX 0.5, index
            // 51 exceeds 50 and is not drawn yet.
            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX()) {
                continue;
            }

            // This is the pixel position of the highlighted point, and points outside the viewport
            // are skipped by the bounds check below.
            float[] position = getMarkerPosition(highlight);

            // check bounds
            if (!mViewPortHandler.isInBounds(position[0], position[1])) {
                continue;
            }

            // x is truncated to an int index, so 3.0 selects element 3. When x is past the end of
            // the right list, both markers keep whatever data they held before.
            if (highlight.getX() < dataModel.getYRightData().size()) {
                myMarkerViewRight.setData(dataModel.getYRightData().get((int) highlight.getX()));
                myBottomMarkerView.setData(dataModel.getXBottomData().get((int) highlight.getX()));
            }

            // callbacks to update the content
            myMarkerViewLeft.refreshContent(e, highlight);
            myMarkerViewRight.refreshContent(e, highlight);
            myBottomMarkerView.refreshContent(e, highlight);

            // draw the marker
            myMarkerViewLeft.draw(canvas, mViewPortHandler.contentLeft() - myMarkerViewLeft.getWidth(), position[1] - myMarkerViewLeft.getHeight() / 2);
            // The left marker, drawn just above, ends at contentLeft and so sits in the left
            // margin. This right marker starts at contentRight. Both are centred vertically on the
            // point.
            myMarkerViewRight.draw(canvas, mViewPortHandler.contentRight(), position[1] - myMarkerViewRight.getHeight() / 2);
            // This marker is centred horizontally on the point's x and hangs from the bottom of
            // the content area.
            myBottomMarkerView.draw(canvas, position[0] - myBottomMarkerView.getWidth() / 2, mViewPortHandler.contentBottom());
        }
    }
}
