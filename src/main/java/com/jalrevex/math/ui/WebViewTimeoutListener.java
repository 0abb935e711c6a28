package com.jalrevex.math.ui;

import com.jalrevex.math.analysis.AnalysisManager;
import com.jalrevex.math.widget.JYWebView;

/**
 * Stops the load timer as a success when a detail page finished in time; a time-out reaches the
 * fragment's onTimeout instead.
 */
class WebViewTimeoutListener implements JYWebView.Attachment {

    final DetailFragment fragment;

    WebViewTimeoutListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(JYWebView view, String url) {
        AnalysisManager.getInstance().getTracker().loadTimer().stop(true);
    }
}
