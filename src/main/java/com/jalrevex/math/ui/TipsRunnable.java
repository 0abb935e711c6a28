package com.jalrevex.math.ui;

import android.view.View;

import com.zyt.common.NamedRunnable;

/**
 * Shows the level tips in place of the viewfinder's views, unless the user has closed them.
 */
class TipsRunnable extends NamedRunnable {

    final CaptureFragment owner;

    TipsRunnable(Object tag, String name, CaptureFragment owner) {
        super(name + tag);
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.tipsDismissedByUser) {
            return;
        }
        owner.tipsView.setVisibility(View.GONE);
        owner.focusBox.setVisibility(View.GONE);
        owner.toolbarView.setVisibility(View.GONE);
        owner.vtipsView.setVisibility(View.VISIBLE);
    }
}
