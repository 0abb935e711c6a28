package com.jalrevex.math.ui;

import android.content.DialogInterface;

/**
 * Answer to "choose a grade?": OK stays to choose; "next time" ends the setup, or goes back when
 * changing the grade.
 */
class GradeReminderListener implements DialogInterface.OnClickListener {

	final GradeChooseFragment fragment;

	GradeReminderListener(GradeChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_NEGATIVE) {
			return;
		}
		if (fragment.isChangeFlag()) {
			fragment.onActivityBackPressed();
		} else {
			fragment.callback.onGradeChooseBack();
		}
	}
}
