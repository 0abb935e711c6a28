package com.jalrevex.math.ui;

import com.zyt.common.NamedRunnable;

/**
 * The page has drawn its favorites: shows it in place of the cover.
 */
class JsCallbackRunnable extends NamedRunnable {

    final FavoriteFragment fragment;

    JsCallbackRunnable(FavoriteFragment owner, String name, FavoriteFragment fragment) {
        super(name);
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshSubject(fragment.currentSubject);
    }
}
