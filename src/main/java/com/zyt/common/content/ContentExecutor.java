/*
 * Runs doInBackground on a cached thread pool shared by every instance and by execute, then posts
 * the result to the main looper. There showResult gets it, or onCancelled does if cancel was
 * called by then. The flag is read only at delivery, on the main thread, so background work that
 * has started still runs to its end.
 */
package com.zyt.common.content;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask-like work: doInBackground on a background thread, then showResult (or onCancelled)
 * on the main thread.
 */
public abstract class ContentExecutor<Params, Progress, Result> {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancel may be called on another thread than the main-thread delivery that
     * reads it.
     */
    private volatile boolean cancelled;

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    @SafeVarargs
    public final void start(final Params... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel that lands after doInBackground returns, but before this
                        // runnable runs, still diverts the result to onCancelled.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            showResult(result);
                        }
                    }
                });
            }
        });
    }

    protected abstract Result doInBackground(Params... params);

    protected void showResult(Result result) {
    }

    protected void onCancelled() {
    }

    /** After this, the result goes to onCancelled instead of showResult. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
