package com.jalrevex.math.ui;

/**
 * What HomeFragment asks of its host activity.
 */
public interface HomeCallback {

    void openDrawer();

    boolean hasNewLabel();

    boolean hasPendingCallback();
}
