// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served):
// what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /**
     * The colours repeat: index i gives colour i modulo their number.
     */
    int getColor(int index);

    String getLabel();

    float getValueTextSize();

    int getValueTextColor();
}
