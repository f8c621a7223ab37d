// Stand-in for MPAndroidChart 3.0's ViewPortHandler (not served by any registry): the area the data is drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    public boolean isInBounds(float x, float y) {
        return x >= content.left - 1 && x <= content.right + 1 && y >= content.top - 1 && y <= content.bottom + 1;
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentRight() {
        return content.right;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentBottom() {
        return content.bottom;
    }
}
