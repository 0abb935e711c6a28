package com.jalrevex.math.widget;

/**
 * Hears the text of a search box when the keyboard's search key is pressed.
 */
public interface OnSearchListener {
    void onSearch(String query);
}
