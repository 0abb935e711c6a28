package com.jalrevex.math.ui;

import android.view.View;

/**
 * Cancel in the avatar popup closes it.
 */
class PopupCancelClickListener implements View.OnClickListener {

	final ProfileFragment fragment;

	PopupCancelClickListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popupWindow.dismiss();
	}
}
