/*
 * Serves the subject popup from three parallel sources: SUBJECTS gives the code of each index,
 * states holds one SubjectState per index, and R.array.favorite_subjects gives the label. Every
 * source has to keep the same order and length. getSubjectIndex maps a stored subject code back to
 * its index for FavoriteFragment.
 */
package com.jalrevex.math.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.homework.yscom.R;

/**
 * The subjects of the favorites popup in FavoriteFragment's index order, index 0 being every
 * subject.
 */
class SubjectAdapter extends BaseAdapter {

    /** ResultItem.subject of each index; null for every subject. */
    static final String[] SUBJECTS = {null, "math", "phy", "chem", "bio", "geo", "wri", "eng", "his", "pol", "chin"};

    /**
     * Filled in the constructor with one state per index, so getSubject and getItem never return
     * null.
     */
    final SubjectState[] states = new SubjectState[SUBJECTS.length];

    SubjectAdapter() {
        for (int i = 0; i < states.length; i++) {
            states[i] = new SubjectState(i);
        }
    }

    /** The index of a ResultItem.subject; SUBJECT_ALL_INDEX for an unknown one. */
    int getSubjectIndex(String subject) {
        // Starts at 1 because SUBJECTS[0] is null and calling equals on it would throw.
        for (int i = 1; i < SUBJECTS.length; i++) {
            if (SUBJECTS[i].equals(subject)) {
                return i;
            }
        }
        // An unknown or null code falls under the every-subject entry.
        return FavoriteFragment.SUBJECT_ALL_INDEX;
    }

    SubjectState getSubject(int index) {
        return states[index];
    }

    @Override
    public int getCount() {
        return states.length;
    }

    @Override
    public Object getItem(int position) {
        return states[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one and inflates subject_item only when there is
        // not.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_item, parent, false));
        // The label is looked up by position, so the array needs at least SUBJECTS.length entries
        // in the same order.
        view.setText(parent.getResources().getStringArray(R.array.favorite_subjects)[position]);
        return view;
    }
}
