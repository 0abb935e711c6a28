/*
 * Dismisses ProfileFragment's avatar popup when Back arrives.
 */
package com.jalrevex.math.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back on the avatar popup closes it.
 */
class AvatarPopupKeyListener implements View.OnKeyListener {

	final ProfileFragment fragment;

	AvatarPopupKeyListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.popupWindow.dismiss();
			// Returning true consumes Back so the activity does not also handle it; other keys
			// return false and pass on.
			return true;
		}
		return false;
	}
}
