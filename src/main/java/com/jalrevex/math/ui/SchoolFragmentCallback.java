/*
 * Contract that SchoolFragment needs from its host: the user's area, the stored school, storing a
 * chosen school, and the moves to the location, grade and profile screens.
 */
package com.jalrevex.math.ui;

/**
 * Host of SchoolFragment.
 */
interface SchoolFragmentCallback {
	String getProvince();

	String getCity();

	String getDistrict();

	String getAreaCode();

	String getSchool();

	String getSchoolType();

	void setSchool(String school, String schoolType);

	void showLocationFragment(boolean animate);

	void showGradeFragment(boolean animate, boolean keepBackStack);

	void backToProfile(boolean animate);
}
