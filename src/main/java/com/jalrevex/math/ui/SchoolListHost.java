package com.jalrevex.math.ui;

/**
 * Parent of SchoolListFragment.
 */
interface SchoolListHost {
	/** Shows the page; returns false when it was already showing and was only refreshed. */
	boolean switchToPage(SchoolListFragment fragment, int page);

	void onSchoolSelected(int position, SchoolItem school);

	SchoolItem getSelectedSchool();

	/** The page of the user's school type. */
	int getDefaultPage();

	String getAreaCode();
}
