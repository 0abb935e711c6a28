package com.jalrevex.math.widget;

import android.view.View;

/**
 * Hears a tap on ContentView's error state.
 */
public interface ContentListener {
    void onErrorClick(View v);
}
