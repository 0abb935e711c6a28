package com.jalrevex.math.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the filter panel when the list's slide out ends; with clear (a new option was chosen) it
 * then searches again with the indicators' keys.
 */
class HideFilterAnimationListener implements Animation.AnimationListener {

    final CompositionFragment owner;
    final boolean clear;

    HideFilterAnimationListener(CompositionFragment owner, boolean clear) {
        this.owner = owner;
        this.clear = clear;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.filterPanel.setVisibility(View.GONE);
        if (clear) {
            owner.requestSearch(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
