package com.jalrevex.math.widget;

/**
 * Sets up an attached JYWebView's settings: JavaScript on.
 */
public class WebViewSettings implements JYWebView.Attachment {
    @Override
    public void onAttach(JYWebView view) {
        view.getSettings().setJavaScriptEnabled(true);
    }
}
