/*
 * Connects the profile header to navigation: its left view calls the fragment's
 * onActivityBackPressed instead of onFragmentBackPressed.
 */
package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderBarListener;

/**
 * Header of ProfileFragment: back leaves the profile.
 */
class ProfileHeaderListener extends HeaderBarListener {

	final ProfileFragment fragment;

	ProfileHeaderListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftViewClick(TextView view, boolean selected) {
		fragment.onActivityBackPressed();
	}
}
