// Stand-in for MPAndroidChart 3.0's LineChart (not served by any registry): a plain view that
// draws the line data with its axis labels and limit lines, the no-data text, and the highlighted
// point's markers. It neither animates, zooms nor drags.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    protected LineData mData;
    protected Highlight[] mIndicesToHighlight;
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean highlightPerTap = true;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.DKGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        textPaint.setColor(color);
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Does nothing in this stub; in MPAndroidChart it turns zoom gestures on or off, and this stub
     * never zooms.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    /** Takes the axis ranges from the data again, where they were not set by hand. */
    public void notifyDataSetChanged() {
        // Both y axes take the range of all data sets here; MPAndroidChart gives each axis only
        // the range of the sets that depend on it.
        if (mData != null) {
            xAxis.calculate(mData.getXMin(), mData.getXMax());
            axisLeft.calculate(mData.getYMin(), mData.getYMax());
            axisRight.calculate(mData.getYMin(), mData.getYMax());
        }
        invalidate();
    }

    public boolean isDrawMarkersEnabled() {
        return true;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public void highlightValue(Highlight highlight) {
        mIndicesToHighlight = highlight == null ? null : new Highlight[]{highlight};
        invalidate();
    }

    protected float[] getMarkerPosition(Highlight highlight) {
        Entry e = mData.getEntryForHighlight(highlight);
        ILineDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        return new float[]{xPixel(e.getX()), yPixel(e.getY(), axisOf(set))};
    }

    /** Draws nothing here: subclasses draw their own markers. */
    protected void drawMarkers(Canvas canvas) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = textPaint.measureText("0.00000") + 8;
        float text = textPaint.getTextSize();
        mViewPortHandler.setContent(side, text, w - side, h - 2 * text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike MPAndroidChart, this stub never draws the legend or the description.
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0 || mData.getDataSetByIndex(0).getEntryCount() == 0) {
            float width = textPaint.measureText(noDataText);
            canvas.drawText(noDataText, (getWidth() - width) / 2, getHeight() / 2f, textPaint);
            return;
        }
        ViewPortHandler vp = mViewPortHandler;
        // Only the right axis's limit lines are drawn, and all of them in gray; MPAndroidChart
        // draws each axis's limit lines in the line's own color.
        for (LimitLine line : axisRight.getLimitLines()) {
            linePaint.setColor(Color.GRAY);
            linePaint.setStrokeWidth(line.getLineWidth());
            linePaint.setPathEffect(line.getDashPathEffect());
            float y = yPixel(line.getLimit(), axisRight);
            canvas.drawLine(vp.contentLeft(), y, vp.contentRight(), y, linePaint);
        }
        linePaint.setPathEffect(null);
        canvas.save();
        canvas.clipRect(vp.contentLeft(), vp.contentTop(), vp.contentRight(), vp.contentBottom());
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xPixel(e.getX());
                float y = yPixel(e.getY(), axisOf(set));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(Math.max(1f, set.getLineWidth()));
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();
        drawLabels(canvas);
        drawMarkers(canvas);
    }

    private void drawLabels(Canvas canvas) {
        ViewPortHandler vp = mViewPortHandler;
        int n = Math.max(2, xAxis.getLabelCount());
        for (int i = 0; i < n; i++) {
            float value = xAxis.mAxisMinimum + i * (xAxis.mAxisMaximum - xAxis.mAxisMinimum) / (n - 1);
            String label = xAxis.getFormattedLabel(value);
            float x = Math.min(Math.max(xPixel(value) - textPaint.measureText(label) / 2, 0), getWidth() - textPaint.measureText(label));
            canvas.drawText(label, x, vp.contentBottom() + textPaint.getTextSize() * 1.5f, textPaint);
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
                continue;
            }
            int count = Math.max(2, axis.getLabelCount());
            for (int i = 0; i < count; i++) {
                float value = axis.mAxisMinimum + i * (axis.mAxisMaximum - axis.mAxisMinimum) / (count - 1);
                String label = axis.getFormattedLabel(value);
                float x = axis == axisLeft ? vp.contentLeft() - textPaint.measureText(label) - 4 : vp.contentRight() + 4;
                canvas.drawText(label, x, yPixel(value, axis) + textPaint.getTextSize() / 3, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !highlightPerTap || mData == null || mData.getDataSetCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && dragEnabled)) {
            float span = xAxis.mAxisMaximum - xAxis.mAxisMinimum;
            float width = mViewPortHandler.contentRight() - mViewPortHandler.contentLeft();
            int index = Math.round(xAxis.mAxisMinimum + (event.getX() - mViewPortHandler.contentLeft()) / width * span);
            int last = mData.getDataSetByIndex(0).getEntryCount() - 1;
            highlightValue(new Highlight(Math.max(0, Math.min(index, last)), 0));
        }
        return true;
    }

    private YAxis axisOf(ILineDataSet set) {
        return set instanceof LineDataSet && ((LineDataSet) set).getAxisDependency() == YAxis.AxisDependency.RIGHT
                ? axisRight : axisLeft;
    }

    private float xPixel(float x) {
        return mViewPortHandler.contentLeft() + fraction(x, xAxis) * (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft());
    }

    private float yPixel(float y, YAxis axis) {
        return mViewPortHandler.contentBottom() - fraction(y, axis) * (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop());
    }

    private static float fraction(float value, AxisBase axis) {
        float span = axis.mAxisMaximum - axis.mAxisMinimum;
        return span == 0 ? 0.5f : (value - axis.mAxisMinimum) / span;
    }
}
