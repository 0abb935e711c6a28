package com.jalrevex.math.ui;

import android.view.View;

/**
 * The favorites title acts as back.
 */
class HeaderClickListener2 implements View.OnClickListener {

    final FavoriteFragment fragment;

    HeaderClickListener2(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onFragmentBackPressed();
    }
}
