package com.jalrevex.math.ui;

import android.view.View;

import com.jalrevex.math.widget.ContentListener;

/**
 * A tap on the error state searches again.
 */
class ContentRetryListener implements ContentListener {

    final CompositionFragment owner;

    ContentRetryListener(CompositionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorClick(View v) {
        owner.requestSearch(false);
    }
}
