// Stand-in for SwipeEvent of pwittchen swipe (com.github.pwittchen:swipe, RxJava 1 line), which
// is not served: the finished vertical swipes that FlexiActivity reacts to.
package com.github.pwittchen.swipe.library;

/**
 * The library's enum also has left, right and SWIPING values.
 */
public enum SwipeEvent {
    SWIPED_UP,
    SWIPED_DOWN
}
