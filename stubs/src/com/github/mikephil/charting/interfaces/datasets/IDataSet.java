// Stand-in for MPAndroidChart 3.0's IDataSet (not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet {
    int getEntryIndex(Entry e);

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
