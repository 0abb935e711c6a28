package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderBarListener;

/**
 * Header of LocationFragment: back returns to the school screen.
 */
class LocationSearchListener extends HeaderBarListener {

	final LocationFragment fragment;

	LocationSearchListener(LocationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftViewClick(TextView view, boolean selected) {
		fragment.onActivityBackPressed();
	}
}
