package com.ralvano.flexiclient.support;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Event handler for touch events on elements in a RecyclerView
 */
public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener
{
    // callback interface to be implemented
    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }
    // current view being interacted with
    private View childView;
    // reference to the RecyclerView
    private RecyclerView recyclerView;
    // reference to the gesture detector
    private GestureDetector gestureDetector;
    // callback for the click event
    private OnItemClickListener listener;

    /**
     * Constructor
     */
    public ItemClickTouchListener(Context c, final OnItemClickListener listener)
    {
        // The listener may be null; taps are then consumed by the detector but reported to no one.
        this.listener = listener;
        gestureDetector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // childView was set when the up event passed through onInterceptTouchEvent, so it
                // is the child under the finger on release. It is null when the tap lands between
                // items.
                if (childView != null && listener != null)
                {
                    // The adapter position can be RecyclerView.NO_POSITION (-1) while the adapter
                    // is changing.
                    listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
                return true;
            }
        });
    }

    /**
     * Handler for the touch event
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerV, MotionEvent e)
    {
        // determine which child was touched
        childView = recyclerV.findChildViewUnder(e.getX(), e.getY());
        // get a reference to the RecyclerView
        recyclerView = recyclerV;
        // pass to the gesture detector
        gestureDetector.onTouchEvent(e);

        // Returning false never claims the gesture, so scrolling and the children's own touch
        // handling keep working. onTouchEvent below is therefore never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }
}
