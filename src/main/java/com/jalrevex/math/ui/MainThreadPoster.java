/*
 * Static helpers that queue runnables on one Handler bound to the main looper, so code on any
 * thread can run work on the UI thread.
 */
package com.jalrevex.math.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts runnables to the main thread.
 */
public final class MainThreadPoster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
