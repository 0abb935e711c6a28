package com.jalrevex.math.ui;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one CompositionAdapter row.
 */
class ViewHolder {

    TextView title;
    TextView grade;
    TextView subject;
    TextView words;
    TextView tagFirst;
    TextView tagSecond;
    TextView content;
    View line;
}
