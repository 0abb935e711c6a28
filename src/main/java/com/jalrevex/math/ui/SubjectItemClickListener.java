package com.jalrevex.math.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the chosen subject and closes the popup. A subject that changed while it was not shown
 * is cleared first, so it reloads.
 */
class SubjectItemClickListener implements AdapterView.OnItemClickListener {

    final FavoriteFragment fragment;

    SubjectItemClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubjectState state = fragment.subjectAdapter.getSubject(position);
        if (state.changed) {
            ((List) fragment.subjectLists.get(position)).clear();
            fragment.pageLoaded[position] = false;
            state.changed = false;
        }
        fragment.selectSubject(position);
        fragment.subjectTextView.setText(((TextView) view).getText());
        fragment.subjectPopup.dismiss();
    }
}
