package com.jalrevex.math.ui;

import android.webkit.WebView;

import com.zyt.common.NamedRunnable;

/**
 * Has a finished favorites page take the html waiting in htmlData (through getHtmlData).
 */
class PageUpdateRunnable extends NamedRunnable {

    final FavoriteFragment fragment;
    final WebView view;
    final int index;

    PageUpdateRunnable(FavoriteFragment owner, String name, FavoriteFragment fragment, WebView view, int index) {
        super(name);
        this.fragment = fragment;
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        if (fragment.pageLoaded[index]) {
            view.loadUrl("javascript:showFavorites()");
        }
    }
}
