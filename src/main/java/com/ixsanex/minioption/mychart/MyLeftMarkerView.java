/*
 * A marker view that shows the highlighted entry's y value with four decimal places. It uses the
 * shared custom marker layout at text size 10.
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

public class MyLeftMarkerView extends MarkerView {

    private TextView markerTv;
    /**
     * The pattern keeps at least one integer digit and exactly four decimals, so 3.14159 becomes
     * 3.1416 and 0.5 becomes 0.5000.
     */
    private DecimalFormat mFormat = new DecimalFormat("#0.0000");
    private float num;

    public MyLeftMarkerView(Context context) {
        super(context, R.layout.layout_custom_marker_view);
        markerTv = findViewById(R.id.tvContent);
        markerTv.setTextSize(10);
    }

    public void setData(float num) {
        this.num = num;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The y value is read straight from the entry, so the label follows the highlighted point.
        // super.refreshContent runs afterwards, so the view is measured with the new text.
        markerTv.setText(mFormat.format(e.getY()));
        super.refreshContent(e, highlight);
    }
}
