// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served):
// the points of one line, with the colours of their circles.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private final List<Integer> mCircleColors = new ArrayList<>();

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
        // The library's default circle colour.
        mCircleColors.add(Color.rgb(140, 234, 255));
    }

    public void setCircleColors(int... colors) {
        mCircleColors.clear();
        for (int color : colors) {
            mCircleColors.add(color);
        }
    }

    @Override
    public int getCircleColor(int index) {
        return mCircleColors.isEmpty() ? Color.BLACK : mCircleColors.get(index % mCircleColors.size());
    }
}
