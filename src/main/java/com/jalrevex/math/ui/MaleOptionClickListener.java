/*
 * Handles a tap on the male row of the sex dialog: it checks that row's radio button, unchecks the
 * other, stores sex code "2" through the fragment's callback, relabels the sex row and closes the
 * dialog.
 */
package com.jalrevex.math.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.homework.yscom.R;
import com.zyt.common.util.TextHelper;

class MaleOptionClickListener implements View.OnClickListener {

	final ProfileFragment fragment;
	final RadioButton maleButton;
	final RadioButton femaleButton;
	final Dialog dialog;

	MaleOptionClickListener(ProfileFragment fragment, RadioButton maleButton, RadioButton femaleButton, Dialog dialog) {
		this.fragment = fragment;
		this.maleButton = maleButton;
		this.femaleButton = femaleButton;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		maleButton.setChecked(true);
		femaleButton.setChecked(false);
		fragment.callback.setSex("2");
		fragment.sexItem.setRightText(fragment.getString(R.string.male));
		// A custom avatar path takes precedence; only when it is blank is the default male picture
		// shown and the path stored as an empty string.
		if (TextHelper.isBlank(
				fragment.callback.getAvatarPath())) {
			fragment.avatarItem.setImageResource(R.drawable.male_avatar);
			fragment.callback.setAvatarPath("");
		}
		dialog.dismiss();
	}
}
