/*
 * Handles a tap on the female row of the sex dialog: it checks that row's radio button, unchecks
 * the other, stores sex code "1" through the fragment's callback, relabels the sex row and closes
 * the dialog.
 */
package com.jalrevex.math.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.homework.yscom.R;
import com.zyt.common.util.TextHelper;

class FemaleOptionClickListener implements View.OnClickListener {

	final ProfileFragment fragment;
	final RadioButton femaleButton;
	final RadioButton maleButton;
	final Dialog dialog;

	FemaleOptionClickListener(ProfileFragment fragment, RadioButton femaleButton, RadioButton maleButton, Dialog dialog) {
		this.fragment = fragment;
		this.femaleButton = femaleButton;
		this.maleButton = maleButton;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		femaleButton.setChecked(true);
		maleButton.setChecked(false);
		fragment.callback.setSex("1");
		// The default female picture replaces the avatar only when no custom avatar path is set; a
		// blank path is then stored as an empty string.
		if (TextHelper.isBlank(
				fragment.callback.getAvatarPath())) {
			fragment.avatarItem.setImageResource(R.drawable.female_avatar);
			fragment.callback.setAvatarPath("");
		}
		fragment.sexItem.setRightText(fragment.getString(R.string.female));
		dialog.dismiss();
	}
}
