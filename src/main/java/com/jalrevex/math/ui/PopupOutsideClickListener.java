package com.jalrevex.math.ui;

import android.view.View;

/**
 * A tap outside the avatar popup's panel closes it.
 */
class PopupOutsideClickListener implements View.OnClickListener {

	final ProfileFragment fragment;

	PopupOutsideClickListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popupWindow.dismiss();
	}
}
