/*
 * A marker view that shows a percentage passed in through setData, formatted to two decimals with
 * a percent sign. It ignores the highlighted entry's values.
 */
package com.ixsanex.minioption.mychart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ixsanex.minioption.R;

import java.text.DecimalFormat;

public class MyRightMarkerView extends MarkerView {

    private TextView markerTv;
    /**
     * The pattern gives exactly two decimals, so 1.5 becomes 1.50 and -0.456 becomes -0.46.
     */
    private DecimalFormat mFormat = new DecimalFormat("#0.00");
    private float num;

    public MyRightMarkerView(Context context) {
        super(context, R.layout.layout_custom_marker_view);
        markerTv = findViewById(R.id.tvContent);
        markerTv.setTextSize(10);
    }

    /**
     * This only stores the value. MyLineChart calls it before refreshContent, so the text matches
     * the highlighted index.
     */
    public void setData(float num) {
        this.num = num;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // This shows 0.00% if setData was never called, since the float field starts at zero.
        markerTv.setText(mFormat.format(num) + "%");
        super.refreshContent(e, highlight);
    }
}
