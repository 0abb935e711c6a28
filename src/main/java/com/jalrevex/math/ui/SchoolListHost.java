package com.jalrevex.math.ui;

/**
 * Parent of SchoolListFragment.
 */
interface SchoolListHost {
	/** Shows page requestK; returns false when it was already showing and was only refreshed. */
	boolean switchToPage(SchoolListFragment fragment, int requestK);

	void onSchoolSelected(int position, SchoolItem matchResult);

	SchoolItem getSelectedSchool();

	/** The page of the user's school type. */
	int getDefaultPage();

	String getAreaCode();
}
