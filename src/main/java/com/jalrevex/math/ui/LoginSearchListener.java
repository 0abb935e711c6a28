/*
 * Header bar listener for the login screen; tapping the left view passes the back press to the
 * fragment's onFragmentBackPressed.
 */
package com.jalrevex.math.ui;

import android.widget.TextView;

import com.jalrevex.math.widget.HeaderBarListener;

/**
 * Header of LoginFragment: back leaves the screen.
 */
class LoginSearchListener extends HeaderBarListener {

	final LoginFragment fragment;

	LoginSearchListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftViewClick(TextView view, boolean selected) {
		fragment.onFragmentBackPressed();
	}
}
