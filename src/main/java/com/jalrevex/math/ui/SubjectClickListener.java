package com.jalrevex.math.ui;

import android.view.View;

/**
 * Opens the subject popup under the subject picker and turns its arrow up.
 */
class SubjectClickListener implements View.OnClickListener {

    final FavoriteFragment fragment;

    SubjectClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.subjectPopup == null) {
            fragment.showSubjectPopup();
        }
        fragment.subjectPopup.showAsDropDown(fragment.subjectContainer);
        FavoriteFragment.rotateArrow(fragment.subjectTriangle, false);
    }
}
