// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served):
// a bar chart: one bar per entry, coloured by the data set's colours in turn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    /**
     * True widens the x range by half a bar on each side, so the outer bars are drawn whole.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected float getXRangePadding() {
        return mFitBars ? mData.getBarWidth() / 2f : 0f;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                float top = yToPixel(Math.max(e.getY(), 0));
                canvas.drawRect(xToPixel(e.getX() - half), top, xToPixel(e.getX() + half),
                        yToPixel(Math.min(e.getY(), 0)), mPaint);
                drawValueText(canvas, set, e, xToPixel(e.getX()), e.getY() >= 0 ? top : yToPixel(e.getY()));
            }
        }
    }
}
