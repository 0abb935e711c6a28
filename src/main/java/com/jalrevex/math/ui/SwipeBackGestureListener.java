/*
 * Finishes a SwipableActivity on a rightward fling; the activity's GestureDetector passes it each
 * touch.
 */
package com.jalrevex.math.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.homework.yscom.R;

/**
 * Closes its activity on a fast, mostly horizontal fling to the right.
 */
class SwipeBackGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SwipableActivity activity;

    SwipeBackGestureListener(SwipableActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Rightward travel must exceed twice the vertical drift, at over 1000 px/s: 300 right and
        // 100 down passes, 150 right and 100 down fails.
        if (e1 != null && e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY()) * 2 && velocityX > 1000) {
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return false;
    }
}
