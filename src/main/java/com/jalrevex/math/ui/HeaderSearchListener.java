package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderBarListener;

/**
 * Header of GradeChooseFragment: back goes back as the back key does.
 */
class HeaderSearchListener extends HeaderBarListener {

	final GradeChooseFragment fragment;

	HeaderSearchListener(GradeChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftViewClick(TextView view, boolean selected) {
		fragment.onFragmentBackPressed();
	}
}
