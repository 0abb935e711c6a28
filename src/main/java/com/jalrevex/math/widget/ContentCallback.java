package com.jalrevex.math.widget;

/**
 * Hears JYWebView's scrolling: the bars around it hide when the page scrolls down past the
 * header and show again when it scrolls up; the ends are reported as reached.
 */
public interface ContentCallback {
    void onAnimScrollHidden();

    void onAnimScrollShown();

    void onScrollToTop();

    void onScrollToBottom();
}
