// Stand-in for MPAndroidChart 3.0's YAxis (not served by any registry).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private boolean inverted;

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * Ignored here, unlike MPAndroidChart.
     */
    public void setDrawZeroLine(boolean enabled) {
    }
}
