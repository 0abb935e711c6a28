package com.jalrevex.math.ui;

/**
 * Runs once the header is laid out and re-applies the web view's scroll offset with its height.
 */
class HeaderPostRunnable implements Runnable {

    final DetailFragment fragment;

    HeaderPostRunnable(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.webView.setScrollListener(fragment, fragment.headerView.getHeight());
    }
}
