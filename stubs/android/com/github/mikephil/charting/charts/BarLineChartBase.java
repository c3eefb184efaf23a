// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served):
// the base of bar and line charts: maps x and y values onto the chart and draws the x axis
// labels through the axis' value formatter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected float mMinX, mMaxX, mMinY, mMaxY;
    protected float mPlotLeft, mPlotTop, mPlotRight, mPlotBottom;

    public BarLineChartBase(Context context) {
        super(context);
    }

    /** Space added on both sides of the x range, in x units. */
    protected float getXRangePadding() {
        return 0f;
    }

    /** Draws the values of the data sets in the plot area. */
    protected abstract void drawValues(Canvas canvas);

    private void calcMinMax() {
        mMinX = Float.MAX_VALUE;
        mMaxX = -Float.MAX_VALUE;
        mMinY = 0f;
        mMaxY = 0f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mMinX = Math.min(mMinX, e.getX());
                mMaxX = Math.max(mMaxX, e.getX());
                mMinY = Math.min(mMinY, e.getY());
                mMaxY = Math.max(mMaxY, e.getY());
            }
        }
        float padding = getXRangePadding();
        if (mMaxX - mMinX + 2 * padding <= 0) {
            padding = 0.5f;
        }
        mMinX -= padding;
        mMaxX += padding;
        if (mMaxY == mMinY) {
            mMaxY = mMinY + 1f;
        }
        // 10% space above the highest and below the lowest value, as the library's y axis keeps.
        float range = mMaxY - mMinY;
        if (mMaxY > 0) {
            mMaxY += range * 0.1f;
        }
        if (mMinY < 0) {
            mMinY -= range * 0.1f;
        }
    }

    protected float xToPixel(float x) {
        return mPlotLeft + (x - mMinX) / (mMaxX - mMinX) * (mPlotRight - mPlotLeft);
    }

    protected float yToPixel(float y) {
        return mPlotBottom - (y - mMinY) / (mMaxY - mMinY) * (mPlotBottom - mPlotTop);
    }

    @Override
    protected void drawData(Canvas canvas) {
        calcMinMax();
        float labelSize = dp(mXAxis.getTextSize());
        boolean labels = mXAxis.isEnabled();
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mPlotLeft = mContentRect.left;
        mPlotRight = mContentRect.right;
        mPlotTop = mContentRect.top + (labels && !bottom ? labelSize * 1.5f : 0);
        mPlotBottom = mContentRect.bottom - (labels && bottom ? labelSize * 1.5f : 0);

        // The zero line.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(mPlotLeft, yToPixel(0), mPlotRight, yToPixel(0), mPaint);

        if (labels) {
            float step = mXAxis.isGranularityEnabled() ? Math.max(1f, mXAxis.getGranularity()) : 1f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(labelSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float y = bottom ? mPlotBottom + labelSize * 1.2f : mPlotTop - labelSize * 0.3f;
            for (float x = (float) Math.ceil(mMinX); x <= mMaxX; x += step) {
                String label = mXAxis.getValueFormatter().getFormattedValue(x);
                if (label != null && !label.isEmpty()) {
                    canvas.drawText(label, xToPixel(x), y, mPaint);
                }
            }
        }
        drawValues(canvas);
    }

    /** Draws a value's text just above (or, for a negative value, below) a point. */
    protected void drawValueText(Canvas canvas, IDataSet<? extends Entry> set, Entry e, float x, float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(set.getValueTextColor());
        mPaint.setTextSize(dp(set.getValueTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float offset = dp(4);
        canvas.drawText(formatValue(e.getY()), x, e.getY() >= 0 ? y - offset : y + offset + mPaint.getTextSize(), mPaint);
    }

    /** The entry nearest in x to a touch inside the plot area. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mPlotRight <= mPlotLeft || x < mPlotLeft || x > mPlotRight || y < mPlotTop || y > mPlotBottom) {
            return null;
        }
        float xValue = mMinX + (x - mPlotLeft) / (mPlotRight - mPlotLeft) * (mMaxX - mMinX);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(e.getX() - xValue);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), s);
                }
            }
        }
        return best;
    }
}
