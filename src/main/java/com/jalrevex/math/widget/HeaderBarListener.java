/*
 * Gives every SearchListener method an empty body, so a subclass overrides only the events it
 * needs; HeaderSearchView starts with one, so clicks before setSearchListener still find a
 * listener.
 */
package com.jalrevex.math.widget;

import android.widget.EditText;
import android.widget.TextView;

/**
 * A SearchListener that does nothing; subclasses override what they hear.
 */
public class HeaderBarListener implements SearchListener {
    @Override
    public void onLeftViewClick(TextView view, boolean selected) {
    }

    @Override
    public void onRightViewClick(TextView view, boolean selected) {
    }

    @Override
    public void onSearchViewClick(EditText view, boolean hasText) {
    }

    @Override
    public void onKeyboardSearchClick(boolean hasText) {
    }

    @Override
    public void doSearch(HeaderSearchView view, String query) {
    }
}
