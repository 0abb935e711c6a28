package com.jalrevex.math.ui;

import android.view.View;

import com.jalrevex.math.widget.JYWebView;

/**
 * Tells CompositionSearchActivity that the topic page finished: the page shows, the loading state goes.
 */
class WebViewCallback implements JYWebView.Attachment {

    final CompositionSearchActivity owner;

    WebViewCallback(CompositionSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(JYWebView view, String url) {
        view.setVisibility(View.VISIBLE);
        owner.contentView.hideLoading();
    }
}
