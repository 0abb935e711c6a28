package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderBarListener;

/**
 * Header of SchoolFragment: back goes back as the back key does.
 */
class SchoolHeaderListener extends HeaderBarListener {

	final SchoolFragment fragment;

	SchoolHeaderListener(SchoolFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftViewClick(TextView view, boolean selected) {
		fragment.onFragmentBackPressed();
	}
}
