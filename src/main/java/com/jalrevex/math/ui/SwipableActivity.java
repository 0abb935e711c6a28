package com.jalrevex.math.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.homework.yscom.R;
import com.zyt.common.BaseActivity;

/**
 * An activity that closes when swiped to the right, once initSwipe has run.
 */
public class SwipableActivity extends BaseActivity {

    private GestureDetector swipeDetector;

    protected void initSwipe() {
        swipeDetector = new GestureDetector(this, new SwipeBackGestureListener(this));
    }

    /** Makes the title bar's back view (id back) close the screen. */
    protected void setupTitleBar() {
        findViewById(R.id.back).setOnClickListener(new TitleBackClickListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeDetector != null && swipeDetector.onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
