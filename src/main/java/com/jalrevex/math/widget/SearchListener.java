package com.jalrevex.math.widget;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Hears a HeaderSearchView: its left and right buttons, a click on its search box and the
 * keyboard's search key in it. The flag tells whether the clicked view is selected, or the box holds text.
 */
public interface SearchListener {
    void onLeftViewClick(TextView view, boolean selected);

    void onRightViewClick(TextView view, boolean selected);

    void onSearchViewClick(EditText view, boolean hasText);

    void onKeyboardSearchClick(boolean hasText);

    void doSearch(HeaderSearchView view, String query);
}
