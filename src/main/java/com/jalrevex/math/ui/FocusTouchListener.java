package com.jalrevex.math.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the preview centres the focus box on it and focuses again.
 */
class FocusTouchListener implements View.OnTouchListener {

    final CaptureFragment owner;

    FocusTouchListener(CaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.focusBox.setX(event.getX() - owner.focusBox.getWidth() / 2f);
            owner.focusBox.setY(event.getY() - owner.focusBox.getHeight() / 2f);
            owner.triggerAutoFocus();
        }
        return true;
    }
}
