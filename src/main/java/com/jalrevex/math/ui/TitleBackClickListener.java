package com.jalrevex.math.ui;

import android.view.View;

/**
 * Closes its activity when the title bar's back view is tapped.
 */
class TitleBackClickListener implements View.OnClickListener {

    final SwipableActivity activity;

    TitleBackClickListener(SwipableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
