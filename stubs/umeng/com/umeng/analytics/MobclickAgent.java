/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: the same calls, logged locally through
 * android.util.Log. Nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, eventId + ": " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, ?> attributes) {
        Log.d(TAG, eventId + ": " + attributes);
    }
}
