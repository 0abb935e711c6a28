package com.jalrevex.math.ui;

import android.widget.TextView;

/**
 * The views of one report row.
 */
class ReportViewHolder {

    TextView titleView;
    TextView contentView;
    TextView timeView;
}
