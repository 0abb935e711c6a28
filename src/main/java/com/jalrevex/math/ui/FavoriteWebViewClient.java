package com.jalrevex.math.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports a finished favorites page with its WebView's subject index (the tag).
 */
class FavoriteWebViewClient extends WebViewClient {

    final FavoriteFragment fragment;

    FavoriteWebViewClient(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.onPageFinished((Integer) view.getTag(), view, url);
    }
}
