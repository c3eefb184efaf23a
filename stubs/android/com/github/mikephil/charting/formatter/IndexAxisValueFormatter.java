// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served):
// labels an axis with the strings of an array, the value being the index.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] mValues;

    public IndexAxisValueFormatter(String[] values) {
        mValues = values != null ? values : new String[0];
    }

    /**
     * "" for a value that is not a whole index into the array, or whose label is null.
     */
    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        // The library checks only the index, so there a null label comes back as null rather than
        // "".
        if (index < 0 || index >= mValues.length || index != (int) value || mValues[index] == null) {
            return "";
        }
        return mValues[index];
    }
}
