// Stand-in for MPAndroidChart 3.0's ChartAnimator (not served by any registry): this stand-in does not animate, so the phases stay 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() {
        return 1f;
    }
}
