package com.jalrevex.math.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stores the tapped grade (a junior entry's content description, else the entry's text) and
 * returns to the profile, or ends the first-time setup.
 */
class GradeSelectRunnable implements Runnable {

	final GradeChooseFragment fragment;
	final View view;

	GradeSelectRunnable(GradeChooseFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void run() {
		fragment.callback.setGrade((view instanceof LinearLayout ? view.getContentDescription()
				: ((TextView) view).getText()).toString());
		if (fragment.isChangeFlag()) {
			fragment.callback.backToProfile(true);
		} else {
			fragment.callback.onGradeChooseBack();
		}
	}
}
