package com.jalrevex.math.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the filter panel on a touch that reaches the panel outside its list.
 */
class FilterTouchListener implements View.OnTouchListener {

    final CompositionFragment owner;

    FilterTouchListener(CompositionFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.hideFilter();
        }
        return true;
    }
}
