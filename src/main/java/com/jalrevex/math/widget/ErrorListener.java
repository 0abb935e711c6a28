package com.jalrevex.math.widget;

/**
 * Hears a JYWebView page that failed to load or did not finish in time.
 */
public interface ErrorListener {
    void onError(JYWebView view);

    void onTimeout(JYWebView view);
}
