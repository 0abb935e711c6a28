package com.jalrevex.math.ui;

import android.content.DialogInterface;

/**
 * Answer to "choose a school?": OK stays to choose; "next time" goes on without one, to the
 * grade in setup, back otherwise.
 */
class ChooseSchoolConfirmListener implements DialogInterface.OnClickListener {

	final SchoolFragment fragment;

	ChooseSchoolConfirmListener(SchoolFragment fragment) {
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
			fragment.callback.showGradeFragment(true, false);
		}
	}
}
