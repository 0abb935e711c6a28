/*
 * Click listener that routes a header tap to FavoriteFragment.onFragmentBackPressed, the same path
 * back handling takes.
 */
package com.jalrevex.math.ui;

import android.view.View;

/**
 * The favorites title acts as back.
 */
class FavoriteHeaderClickListener implements View.OnClickListener {

    final FavoriteFragment fragment;

    FavoriteHeaderClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onFragmentBackPressed();
    }
}
