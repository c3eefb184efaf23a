// Stand-in for Swipe of pwittchen swipe (com.github.pwittchen:swipe, RxJava 1 line), which is not
// served. The activity passes every touch to dispatchTouchEvent; a gesture that ends more than
// the swiped threshold (pixels) above or below where it began, and moves more vertically than
// horizontally, is published to observe() as SWIPED_UP or SWIPED_DOWN.
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

import rx.Observable;
import rx.subjects.PublishSubject;

public class Swipe {
    private static final int DEFAULT_SWIPED_THRESHOLD = 300;

    private final int swipedThreshold;
    private final PublishSubject<SwipeEvent> events = PublishSubject.create();
    private float xDown;
    private float yDown;

    public Swipe() {
        this.swipedThreshold = DEFAULT_SWIPED_THRESHOLD;
    }

    public Observable<SwipeEvent> observe() {
        return events.asObservable();
    }

    /** Returns true when the event finished a swipe. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                return false;
            case MotionEvent.ACTION_UP: {
                float dx = event.getX() - xDown;
                float dy = event.getY() - yDown;
                if (Math.abs(dy) > swipedThreshold && Math.abs(dy) > Math.abs(dx)) {
                    // Only finished up and down swipes are published; the library also reports
                    // left and right swipes and SWIPING events while the finger moves.
                    events.onNext(dy < 0 ? SwipeEvent.SWIPED_UP : SwipeEvent.SWIPED_DOWN);
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }
}
