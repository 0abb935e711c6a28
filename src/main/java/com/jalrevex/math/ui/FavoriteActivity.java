/*
 * Shows the favorites layout in a swipable activity with no further logic.
 */
package com.jalrevex.math.ui;

import android.os.Bundle;

import com.homework.yscom.R;

public class FavoriteActivity extends SwipableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initSwipe();

    }
}
