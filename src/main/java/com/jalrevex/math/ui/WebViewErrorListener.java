package com.jalrevex.math.ui;

import com.jalrevex.math.widget.JYWebView;

/**
 * Shows a detail page that finished without error in place of the loading state; a failure
 * reaches the fragment's onError instead.
 */
class WebViewErrorListener implements JYWebView.Attachment {

    final DetailFragment fragment;

    WebViewErrorListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(JYWebView view, String url) {
        fragment.contentView.hideLoading();
    }
}
