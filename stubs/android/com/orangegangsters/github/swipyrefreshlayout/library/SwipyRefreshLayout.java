// Stand-in for SwipyRefreshLayout of swipy (com.github.orangegangsters:swipy 1.2.3), not served
// (its AAR needs the old support library): a ViewGroup around one scrolling child. Pulling the
// child past its top (or bottom) edge by more than 64dp, in a direction the layout accepts, shows
// the refresh indicator (mCircleView) and calls the OnRefreshListener with that edge. The edges
// accepted come from the layout attribute srl_direction (top, the default, bottom or both) or
// setDirection.
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SwipyRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final int TRIGGER_DISTANCE_DP = 64;

    // The refresh indicator; shown while refreshing, at the edge the pull came from.
    private ImageView mCircleView;
    private OnRefreshListener mListener;
    private SwipyRefreshLayoutDirection mDirection;
    private SwipyRefreshLayoutDirection mPullEdge = SwipyRefreshLayoutDirection.TOP;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mDownY;
    private final int mTouchSlop;
    private final float mDensity;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
        mDirection = SwipyRefreshLayoutDirection.values()[a.getInt(R.styleable.SwipyRefreshLayout_srl_direction, 0)];
        a.recycle();
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.LTGRAY);
        // This is a static grey disc. The library shows an animated progress spinner that follows
        // the finger during a pull, whereas here nothing appears until the release starts a
        // refresh.
        mCircleView = new ImageView(context);
        mCircleView.setImageDrawable(circle);
        mCircleView.setVisibility(View.GONE);
        addView(mCircleView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        mDirection = direction;
    }

    /**
     * Unlike the library, the indicator appears or disappears at once, with no animation in or
     * out.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mCircleView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        requestLayout();
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mCircleView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int circle = Math.round(CIRCLE_DIAMETER_DP * mDensity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mCircleView) {
                child.measure(MeasureSpec.makeMeasureSpec(circle, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(circle, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mCircleView) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        width - getPaddingRight(), height - getPaddingBottom());
            }
        }
        int circle = mCircleView.getMeasuredWidth();
        int left = (width - circle) / 2;
        int top = mPullEdge == SwipyRefreshLayoutDirection.BOTTOM ? height - circle - circle / 2 : circle / 2;
        mCircleView.layout(left, top, left + circle, top + circle);
        // Drawn over the content.
        mCircleView.bringToFront();
    }

    private boolean accepts(SwipyRefreshLayoutDirection edge) {
        return mDirection == SwipyRefreshLayoutDirection.BOTH || mDirection == edge;
    }

    /**
     * Starts a drag when the finger has moved past the touch slop towards an accepted edge that
     * the child cannot scroll any further.
     */
    private void startDragIfPulled(float y) {
        View target = getTarget();
        float dy = y - mDownY;
        if (dy > mTouchSlop && accepts(SwipyRefreshLayoutDirection.TOP)
                && (target == null || !target.canScrollVertically(-1))) {
            mPullEdge = SwipyRefreshLayoutDirection.TOP;
            mBeingDragged = true;
        } else if (dy < -mTouchSlop && accepts(SwipyRefreshLayoutDirection.BOTTOM)
                && (target == null || !target.canScrollVertically(1))) {
            mPullEdge = SwipyRefreshLayoutDirection.BOTTOM;
            mBeingDragged = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The pull is judged only on release, from ev.getY() of the first pointer. The
                // library instead tracks the active pointer across multi-touch and moves the
                // indicator while dragging.
                boolean pulled = mBeingDragged
                        && Math.abs(ev.getY() - mDownY) > TRIGGER_DISTANCE_DP * mDensity;
                mBeingDragged = false;
                if (pulled) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh(mPullEdge);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
