// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served):
// the legend: one coloured square and label per data set (per entry for a pie), drawn below the
// chart on the left, in a row or in a column.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;

    /** The one position there is, below the chart on the left, is where the legend is drawn. */
    public void setPosition(LegendPosition position) {
    }

    /**
     * The library's setPosition(BELOW_CHART_LEFT) also resets the orientation to HORIZONTAL; here
     * only this method changes it.
     */
    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }
}
