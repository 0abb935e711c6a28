/*
 * List adapter for a filter chooser: setType loads one kind's labels and keys from resource arrays
 * into paired FilterItems, getView draws each label, and indexOf maps a stored key back to a row.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.homework.yscom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of one filter kind: 0 grade, 1 subject, anything else word count.
 */
class FilterAdapter extends BaseAdapter {

    private final List<FilterItem> items = new ArrayList<FilterItem>();
    /**
     * The last kind passed to setType, 0 until the first call.
     */
    private int type;

    void setType(Context context, int type) {
        this.type = type;
        Resources res = context.getResources();
        String[] texts = res.getStringArray(type == 0 ? R.array.filter_grades : (type == 1 ? R.array.filter_subjects : R.array.filter_words));
        // Keys pair with labels by index, so each key array needs at least as many entries as its
        // label array.
        String[] keys = res.getStringArray(type == 0 ? R.array.filter_grade_key : (type == 1 ? R.array.filter_subject_key : R.array.filter_word_key));
        // Replaces the options rather than appending, so switching kind leaves none of the old
        // ones.
        items.clear();
        for (int i = 0; i < texts.length; i++) {
            items.add(new FilterItem(texts[i], keys[i]));
        }
        notifyDataSetChanged();
    }

    int getType() {
        return type;
    }

    /** Position of the option with this key, 0 ("no limit") when none has it. */
    int indexOf(Object key) {
        for (int i = 0; i < items.size(); i++) {
            // Compared with equals against a String, so a key of another type never matches and
            // falls through to row 0.
            if (items.get(i).value.equals(key)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's single-choice row is a CheckedTextView, so the cast below holds and
            // the ListView draws the check mark.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).text);
        return convertView;
    }
}
