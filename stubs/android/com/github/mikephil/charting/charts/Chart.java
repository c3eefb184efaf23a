// Stand-in for MPAndroidChart v3.1.0 (com.github.PhilJay:MPAndroidChart, not served):
// the base of every chart view. It keeps its data, description, x axis and legend, draws the data
// simply (each chart type its own way) with the legend and description below it, and turns a tap
// into a value selection for the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    protected T mData;
    protected Description mDescription = new Description();
    protected XAxis mXAxis = new XAxis();
    protected Legend mLegend = new Legend();
    protected OnChartValueSelectedListener mSelectionListener;
    protected float mExtraBottomOffset;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area the data is drawn in, set on each draw. */
    protected final RectF mContentRect = new RectF();

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    /**
     * Extra space below the chart, in dp.
     */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** A whole value without decimals, any other with one. */
    protected static String formatValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No child views: everything is drawn.
    }

    /** Draws the data inside mContentRect. */
    protected abstract void drawData(Canvas canvas);

    /** The selection under a touch point, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The entry a highlight stands for: the one of its data set with the highlight's x. */
    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    /** Legend rows: one per data set, in the set's first colour. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            labels.add(mData.getDataSetByIndex(i).getLabel());
            colors.add(mData.getDataSetByIndex(i).getColor(0));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = dp(8);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }

        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (mLegend.isEnabled()) {
            collectLegend(labels, colors);
        }
        float legendText = dp(mLegend.getTextSize());
        float lineHeight = legendText * 1.5f;
        float legendHeight = labels.isEmpty() ? 0
                : mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? lineHeight * labels.size() : lineHeight;
        boolean hasDescription = mDescription != null && mDescription.isEnabled()
                && mDescription.getText() != null && !mDescription.getText().isEmpty();
        float descriptionText = hasDescription ? dp(mDescription.getTextSize()) : 0;

        float bottom = getHeight() - getPaddingBottom() - pad - dp(mExtraBottomOffset);
        mContentRect.set(getPaddingLeft() + pad, getPaddingTop() + pad, getWidth() - getPaddingRight() - pad,
                bottom - legendHeight - (hasDescription ? descriptionText * 1.5f : 0));
        if (mContentRect.width() <= 0 || mContentRect.height() <= 0) {
            return;
        }
        drawData(canvas);

        // Legend below the chart on the left: a square in the colour, then the label.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(legendText);
        float x = mContentRect.left;
        float y = mContentRect.bottom;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) != null ? labels.get(i) : "";
            if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL || i == 0) {
                x = mContentRect.left;
                y += lineHeight;
            }
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, y - legendText, x + legendText, y, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(label, x + legendText * 1.5f, y, mPaint);
            x += legendText * 3 + mPaint.measureText(label);
        }

        if (hasDescription) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(descriptionText);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - pad, bottom, mPaint);
        }
    }

    /**
     * A tap (down, then up) selects the value under the finger and tells the listener, or tells
     * it that nothing was selected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mSelectionListener != null) {
                Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                Entry e = h != null ? getEntryForHighlight(h) : null;
                if (e == null) {
                    mSelectionListener.onNothingSelected();
                } else {
                    mSelectionListener.onValueSelected(e, h);
                }
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
