package com.jalrevex.math.ui;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.homework.yscom.R;

/**
 * Keeps InputActivity's input field icons in step with its text. The search icon is always on the
 * left, and a clear icon appears on the right only while the field holds text. Both drawables are
 * loaded again on each change.
 */
class SearchTextWatcher implements TextWatcher {

    final InputActivity activity;

    SearchTextWatcher(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        Drawable searchIcon = activity.getResources().getDrawable(R.drawable.search_icon);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to the
        // minimum size first.
        searchIcon.setBounds( 0,
                0, searchIcon.getMinimumWidth(),
                searchIcon.getMinimumHeight());
        // Empty text drops the right-hand icon; any text, even one space, shows the clear icon.
        if ("".equals(s.toString())){
            activity.inputView.setCompoundDrawables(searchIcon, null, null, null);
        } else {
            Drawable clearIcon = activity.getResources().getDrawable(R.drawable.normal_cleaninput);
            clearIcon.setBounds( 0,
                    0,clearIcon.getMinimumWidth(),
                    clearIcon.getMinimumHeight());
            activity.inputView.setCompoundDrawables(searchIcon, null, clearIcon, null);
        }
    }
}
