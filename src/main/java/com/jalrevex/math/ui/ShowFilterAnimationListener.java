/*
 * Reacts only to the end of the filter list's slide in: the panel stays as it was during the
 * animation and is made visible when it finishes.
 */
package com.jalrevex.math.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the filter list's slide in with the panel shown.
 */
class ShowFilterAnimationListener implements Animation.AnimationListener {

    final CompositionFragment owner;

    ShowFilterAnimationListener(CompositionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Set only on onAnimationEnd, so an animation that never ends leaves the panel's
        // visibility unchanged.
        owner.filterPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
