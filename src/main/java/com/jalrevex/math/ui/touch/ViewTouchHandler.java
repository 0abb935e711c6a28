package com.jalrevex.math.ui.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Hands each touch on a TextView to the side it falls on: the left, right, top or bottom strip
 * beside the text (its padding with any compound drawable). A touch on the text itself is not handled.
 */
public abstract class ViewTouchHandler implements View.OnTouchListener {
    protected final TextView view;

    protected ViewTouchHandler(TextView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x < view.getCompoundPaddingLeft()) return onLeftTouch(event);
        if (x > view.getWidth() - view.getCompoundPaddingRight()) return onRightTouch(event);
        if (y < view.getCompoundPaddingTop()) return onTopTouch(event);
        if (y > view.getHeight() - view.getCompoundPaddingBottom()) return onBottomTouch(event);
        return false;
    }

    public abstract boolean onLeftTouch(MotionEvent event);

    public abstract boolean onRightTouch(MotionEvent event);

    public abstract boolean onTopTouch(MotionEvent event);

    public abstract boolean onBottomTouch(MotionEvent event);
}
