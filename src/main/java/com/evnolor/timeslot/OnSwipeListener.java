package com.evnolor.timeslot;

import android.view.GestureDetector;

/**
 * Gesture listener with a swipe callback. Subclasses override onSwipe; this one handles none.
 */
public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

    public enum Direction {
        up, down, left, right
    }

    public boolean onSwipe(Direction direction) {
        return false;
    }
}
