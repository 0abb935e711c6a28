/*
 * Content observer for DrawerFragment whose callbacks are delivered on the main looper, so the
 * fragment's fields are touched from that thread.
 */
package com.jalrevex.math.ui;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Reloads the drawer's user on each change under ContentUris.CONTENT_URI.
 */
class DataObserver extends ContentObserver {

    final DrawerFragment fragment;

    DataObserver(DrawerFragment fragment) {
        super(new Handler(Looper.getMainLooper()));
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The older load is told to stop before being replaced, so loadTask only ever holds the
        // newest MenuLoadTask.
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = new MenuLoadTask(fragment);
        fragment.loadTask.start();
    }
}
