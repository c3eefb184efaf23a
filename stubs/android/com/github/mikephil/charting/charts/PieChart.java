// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served):
// a pie chart: one slice per entry, clockwise from the top, in the data set's colours, with the
// value (and, when enabled, the label) written on each slice and an optional hole in the middle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {

    /**
     * Fixed here. The library also starts at 270 degrees, but setRotationAngle can change it and,
     * by default, the user can turn the pie by dragging.
     */
    private static final float START_ANGLE = 270f;
    /**
     * Fixed here. The library defaults to the same 50% but offers setHoleRadius, and it also draws
     * a translucent 55% ring around the hole, which this stub never draws.
     */
    private static final float HOLE_RADIUS_PERCENT = 50f;

    private boolean mDrawHole = true;
    private boolean mDrawEntryLabels = true;
    private float mCenterX, mCenterY, mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    private float total(PieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        return total;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        mCenterX = mContentRect.centerX();
        mCenterY = mContentRect.centerY();
        mRadius = Math.min(mContentRect.width(), mContentRect.height()) / 2f;
        if (total == 0 || mRadius <= 0) {
            return;
        }
        RectF oval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        float angle = START_ANGLE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360f * Math.abs(set.getEntryForIndex(i).getY()) / total;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(mCenterX, mCenterY, mRadius * HOLE_RADIUS_PERCENT / 100f, mPaint);
        }

        // Texts at the middle of each slice, 70% out from the centre.
        angle = START_ANGLE;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = 360f * Math.abs(e.getY()) / total;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = mCenterX + (float) Math.cos(middle) * mRadius * 0.7f;
            float y = mCenterY + (float) Math.sin(middle) * mRadius * 0.7f;
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(dp(set.getValueTextSize()));
            canvas.drawText(formatValue(e.getValue()), x, y, mPaint);
            if (mDrawEntryLabels && e.getLabel() != null) {
                mPaint.setColor(Color.WHITE);
                mPaint.setTextSize(dp(10));
                canvas.drawText(e.getLabel(), x, y + dp(12), mPaint);
            }
            angle += sweep;
        }
    }

    /** Legend rows: one per slice, with its label and colour. */
    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
        }
    }

    /** The slice under a touch, as a highlight whose x is the slice index. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mRadius <= 0) {
            return null;
        }
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        double distance = Math.hypot(x - mCenterX, y - mCenterY);
        if (total == 0 || distance > mRadius || (mDrawHole && distance < mRadius * HOLE_RADIUS_PERCENT / 100f)) {
            return null;
        }
        double touchAngle = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        double fromStart = ((touchAngle - START_ANGLE) % 360 + 360) % 360;
        float angle = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += 360f * Math.abs(set.getEntryForIndex(i).getY()) / total;
            if (fromStart < angle) {
                return new Highlight(i, 0);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = mData.getDataSet();
        int index = (int) h.getX();
        return index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }
}
