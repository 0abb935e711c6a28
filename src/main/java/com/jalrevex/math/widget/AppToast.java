/*
 * Routes every app toast through Toast.makeText; callers still call show() on the result.
 */
package com.jalrevex.math.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast.
 */
public final class AppToast {

    /**
     * Only the static factories are meant for use.
     */
    private AppToast() {
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
