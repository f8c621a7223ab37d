/*
 * A marker view whose text is a time string handed in through setData, instead of anything read
 * from the highlighted entry.
 */
package com.ixsanex.minioption.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ixsanex.minioption.R;

public class MyBottomMarkerView extends MarkerView {

    private TextView markerTv;
    private String time;

    public MyBottomMarkerView(Context context) {
        super(context, R.layout.layout_custom_marker_view);
        markerTv = findViewById(R.id.tvContent);
        markerTv.setTextSize(10);
    }

    /**
     * This only stores the string. It reaches the text view on the next refreshContent call, so
     * callers set it before refreshing.
     */
    public void setData(String time) {
        this.time = time;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry and highlight are not used for the text, which comes solely from the stored
        // time.
        markerTv.setText(time);
        super.refreshContent(e, highlight);
    }
}
