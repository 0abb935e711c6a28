package com.jalrevex.math.ui;

/**
 * Host of GradeChooseFragment.
 */
interface GradeChooseCallback {
	String getGrade();

	void setGrade(String grade);

	/** Ends the first-time setup. */
	void onGradeChooseBack();

	void backToProfile(boolean animate);
}
