package com.jalrevex.math.ui;

/**
 * What DrawerFragment asks of its host activity.
 */
public interface DrawerCallback {

    void setMenuHighlight(boolean highlight);
}
