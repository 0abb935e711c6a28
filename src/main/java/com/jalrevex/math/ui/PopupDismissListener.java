package com.jalrevex.math.ui;

import android.widget.PopupWindow;

/**
 * Turns the subject arrow back down when the popup closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final FavoriteFragment fragment;

    PopupDismissListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        FavoriteFragment.rotateArrow(fragment.subjectTriangle, true);
    }
}
