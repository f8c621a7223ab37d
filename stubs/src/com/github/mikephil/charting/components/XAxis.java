// Stand-in for MPAndroidChart 3.0's XAxis (not served by any registry).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /**
     * Ignored here, unlike MPAndroidChart.
     */
    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
