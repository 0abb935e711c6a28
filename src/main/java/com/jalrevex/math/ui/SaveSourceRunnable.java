/*
 * Stores the question source a detail page hands over. run() fetches FavoriteStore through the
 * fragment's context and saves url with content.
 */
package com.jalrevex.math.ui;

import com.jalrevex.math.content.FavoriteStore;

/**
 * Keeps the question source the page hands over with that page's favorite.
 */
class SaveSourceRunnable implements Runnable {

    final DetailFragment fragment;
    final int subjectId;
    final String url;
    final String content;

    SaveSourceRunnable(DetailFragment fragment, int subjectId, String url, String content) {
        this.fragment = fragment;
        this.subjectId = subjectId;
        this.url = url;
        this.content = content;
    }

    @Override
    public void run() {
        FavoriteStore.getInstance(fragment.getActivityContext()).saveSource(url, content);
    }
}
