package com.jalrevex.math.ui;

import android.content.DialogInterface;

import com.zyt.common.util.TextHelper;

/**
 * OK in the nickname dialog stores the new nickname; an empty one keeps the old.
 */
class NickNameEditListener implements DialogInterface.OnClickListener {

	final ProfileFragment fragment;

	NickNameEditListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String nickName = fragment.editDialog.getText();
		if (which == DialogInterface.BUTTON_POSITIVE && !TextHelper.isBlank(nickName)) {
			fragment.callback.setNickName(nickName);
			fragment.nickNameItem.setRightText(nickName);
		}
	}
}
