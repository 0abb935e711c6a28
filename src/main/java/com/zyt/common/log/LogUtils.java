/*
 * Sends debug messages to the platform log under the caller's tag.
 */
package com.zyt.common.log;

import android.util.Log;

/**
 * Logging.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
