package com.jalrevex.math.ui;

import android.content.DialogInterface;

import com.jalrevex.math.content.UserContent;

/**
 * OK on the logout question deletes the stored user and token and closes the profile.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {

	final ProfileFragment fragment;

	LogoutConfirmListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			fragment.getActivity().getContentResolver().delete(UserContent.CONTENT_URI, null, null);
			fragment.getPreferences().edit().remove("token").commit();
			fragment.getActivity().finish();
		}
	}
}
