/*
 * Connects the detail header's left view to the fragment's own back handling, the same path the
 * back key takes.
 */
package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderBarListener;

/**
 * The detail header's back button leaves the page.
 */
class SearchViewListener extends HeaderBarListener {

    final DetailFragment fragment;

    SearchViewListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftViewClick(TextView view, boolean selected) {
        fragment.onFragmentBackPressed();
    }
}
