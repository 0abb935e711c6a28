package com.jalrevex.math.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one history tile: the photo of a photo search or the text of a text search.
 */
class HistoryItemHolder {

    View container;
    ImageView imageView;
    TextView textView;
}
