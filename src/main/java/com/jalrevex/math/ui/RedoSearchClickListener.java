/*
 * Connects the error screen's retry button to the activity's openResultPage.
 */
package com.jalrevex.math.ui;

import android.view.View;

/**
 * Runs the failed search again.
 */
class RedoSearchClickListener implements View.OnClickListener {

    final ErrorActivity owner;

    RedoSearchClickListener(ErrorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openResultPage();
    }
}
