package com.jalrevex.math.ui;

import android.view.View;

import com.jalrevex.math.widget.ContentListener;

/**
 * A tap on the detail page's error state loads the page again.
 */
class ContentListenerImpl implements ContentListener {

    final DetailFragment fragment;

    ContentListenerImpl(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorClick(View v) {
        fragment.reloadContent();
    }
}
